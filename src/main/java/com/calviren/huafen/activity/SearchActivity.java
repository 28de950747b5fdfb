/*
 * Reads a trimmed keyword from the search box when either search button is tapped. It either hands
 * the keyword back to the caller or opens a results screen, then closes. The title bar's left
 * button closes the screen without a result.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calviren.huafen.R;

/**
 * 搜索: takes a keyword. Started for a result, it returns the keyword (extra_search_keyword); else it opens the
 * goods or the user search results with it.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The activity is passed as the title bar's listener, and onClick treats btnTitleLeft as
        // back.
        initTitleBar("搜索", this, null, null, null);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        findViewById(R.id.btnSearchGoods).setOnClickListener(this);
        findViewById(R.id.btnSearchUser).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnTitleLeft) {
            finish();
            return;
        }
        // Because of the trim, a keyword of only spaces counts as empty and shows the toast.
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast("请输入关键字");
            return;
        }
        Intent intent = new Intent().putExtra("extra_search_keyword", keyword);
        // When the screen was started for a result, both buttons return the same keyword, so which
        // button was tapped is not passed back.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, intent);
        } else {
            // Any button other than btnSearchUser opens the goods results.
            startActivity(intent.setClass(this, v.getId() == R.id.btnSearchUser
                    ? SearchPersonalListActivityOld.class : OldSearchGoodsListActivity.class));
        }
        finish();
    }
}
