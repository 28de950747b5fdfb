/*
 * An activity whose onCreate calls only the base method and an empty initViews, with an empty
 * click handler.
 */
package com.calviren.huafen.activity;

import android.os.Bundle;
import android.view.View;

public class ApplyForCustomerActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {

    }

    @Override
    public void onClick(View v) {

    }
}
