/*
 * Lists the brand names as single rows and returns the tapped one's 1-based id and name, then
 * closes.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calviren.huafen.R;

/**
 * Picks the goods' brand from R.array.brands (ids from 1); returns extra_choose_brand_id and extra_choose_brand_name.
 */
public class BrandListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        // Only the back button shows; leaving that way sets no result, so the caller gets
        // RESULT_CANCELED and no brand extras.
        initTitleBar("选择品牌", v -> finish(), "", null, "");
        final String[] brands = getResources().getStringArray(R.array.brands);
        ListView listView = (ListView) findViewById(R.id.lvList);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, brands));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            // The id is the row plus one, so the first brand, row 0, is sent as id 1.
            intent.putExtra("extra_choose_brand_id", position + 1);
            intent.putExtra("extra_choose_brand_name", brands[position]);
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
