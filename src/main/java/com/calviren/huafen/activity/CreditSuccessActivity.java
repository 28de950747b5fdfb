/*
 * Shows the screen after a successful credit check. The confirm button only finishes this screen.
 * The left title button and the hardware back key both go through onBackPressed, which starts
 * MainActivity before finishing.
 */
package com.calviren.huafen.activity;

import a.does.not.Exists2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ali.fixHelper;
import com.calviren.huafen.MainActivity;
import com.calviren.huafen.R;

/**
 * 芝麻信用认证成功
 */
public class CreditSuccessActivity extends BaseActivity implements View.OnClickListener {

    private Button confirmButton;

    static {
        // 向 fixHelper 注册本类方法的编号
        fixHelper.fixfunc(new int[]{2418, 2419, 2420, 2421});
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_result);

        initTitleBar("芝麻认证", this, "", null, null);

        confirmButton = (Button) findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnTitleLeft:
                onBackPressed();
                break;

            case R.id.btnConfirm:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation explicitly starts MainActivity and then closes this screen, so leaving
        // by back always opens the main screen, unlike the confirm button, which only calls
        // finish().
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
}
