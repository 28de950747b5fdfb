/*
 * Shows a user's home page for the id in extra_user_id. The follow and fans labels each open their
 * list screen, passing the same id on. The title's left button closes the page.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calviren.huafen.R;

/**
 * 个人主页: the user of extra_user_id, with whom the user follows and who follows the user.
 */
public class PersonalPagerHomeActivity extends BaseActivity implements View.OnClickListener {
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_pager_home);
        // A missing extra gives 0, and that 0 is passed on unchanged to both list screens.
        userId = getIntent().getLongExtra("extra_user_id", 0);
        initTitleBar("个人主页", this, null, null, null);
        findViewById(R.id.tvFollow).setOnClickListener(this);
        findViewById(R.id.tvFans).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.tvFollow:
                startActivity(new Intent(this, FollowListActivityOld.class).putExtra("extra_user_id", userId));
                break;
            case R.id.tvFans:
                startActivity(new Intent(this, FansListActivityOld.class).putExtra("extra_user_id", userId));
                break;
        }
    }
}
