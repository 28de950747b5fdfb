/*
 * Sets up the home screen with the app name as its title and, when the launching intent carries a
 * non-empty push message, shows that text.
 */
package com.calviren.huafen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calviren.huafen.activity.BaseActivity;

/**
 * The home screen that AdActivity opens, with the push message it forwards.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Null listeners make BaseActivity hide both title buttons.
        initTitleBar(getString(R.string.app_name), null, null, null, null);
        String pushMessage = getIntent().getStringExtra("push_message_extra_map");
        // An absent or empty extra leaves tvPushMessage as the layout defines it.
        if (!TextUtils.isEmpty(pushMessage)) {
            ((TextView) findViewById(R.id.tvPushMessage)).setText(pushMessage);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
