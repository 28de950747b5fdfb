/*
 * Turns the cats cached in UserSession into first-level entries for ViewClass; when ViewClass
 * reports a choice, it returns the first- and second-level ids and the name that ViewClass passed,
 * then closes.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calviren.huafen.R;
import com.calviren.huafen.beans.Cat;
import com.calviren.huafen.beans.Classification;
import com.calviren.huafen.expandtab.ViewClass;
import com.calviren.huafen.util.UserSession;

import java.util.ArrayList;

/**
 * Picks the goods' category in ViewClass: the first level from the cached cats, the second from
 * the server. Returns both ids and the second level's name.
 */
public class GoodsClassActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_class);
        initTitleBar("商品分类", v -> finish(), "", null, "");
        ArrayList<Classification> firstList = new ArrayList<>();
        for (Cat cat : UserSession.getCats()) {
            Classification classification = new Classification();
            // Only cid and name are copied into each entry.
            classification.setClassificationId(cat.getCid());
            classification.setClassificationName(cat.getName());
            firstList.add(classification);
        }
        ViewClass viewClass = (ViewClass) findViewById(R.id.viewClass);
        viewClass.setFirstData(firstList);
        // Fires when ViewClass reports a completed choice; back instead closes without setting a
        // result.
        viewClass.setOnSelectListener((first, second, name) -> {
            Intent intent = new Intent();
            intent.putExtra("extra_goods_detail_filter_first_class_id", first.getClassificationId());
            intent.putExtra("extra_goods_detail_filter_second_class_id", second.getClassificationId());
            intent.putExtra("extra_choose_class_childname", name);
            setResult(RESULT_OK, intent);
            finish();
        });
        // With no cached cats nothing is preselected, so setSelectItem(0) is never called on an
        // empty list.
        if (!firstList.isEmpty()) {
            viewClass.setSelectItem(0);
        }
    }
}
