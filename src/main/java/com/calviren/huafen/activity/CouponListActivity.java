/*
 * Shows the coupon screen: onCreate reads an optional goods detail id from the launching intent,
 * shows a toast and sets up the title bar, and a tap on the left title button closes the screen.
 */
package com.calviren.huafen.activity;

import android.os.Bundle;
import android.view.View;

import com.calviren.huafen.R;

public class CouponListActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * 商品详情ID
     */
    private int goodsDetailId = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);

        // When the extra is absent, goodsDetailId keeps its initial -1, the same value getIntExtra
        // would return as its default.
        if (getIntent().hasExtra("extra_goods_detail_id")) {
            goodsDetailId = getIntent().getIntExtra("extra_goods_detail_id", -1);
        }

        showToast("红包界面");
        initTitle();
    }

    private void initTitle() {
        initTitleBar("红包", this, "", null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
        }
    }
}
