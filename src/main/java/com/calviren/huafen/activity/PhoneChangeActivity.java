/*
 * Shows the change-phone-number screen, which has only a title bar; the activity is registered as
 * the click listener, and only the title's back button is handled, closing the screen.
 */
package com.calviren.huafen.activity;

import android.os.Bundle;
import android.view.View;

import com.calviren.huafen.R;

/**
 * 更换手机号
 **/
public class PhoneChangeActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_change);
        initViews();
    }

    private void initViews(){
        initTitleBar("更换手机号",this,"",null,"");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnTitleLeft:
                finish();
                break;

        }
    }
}
