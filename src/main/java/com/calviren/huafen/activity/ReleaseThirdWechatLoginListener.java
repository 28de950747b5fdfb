/*
 * Receives the ShareSDK result of the showUser request made in ReleaseThirdActivity.bindPlatform
 * and turns it into a WeChat bind. Completion with the user-info action reads the platform's
 * stored user id and calls bindWechat. Error and cancel dismiss the loading dialog and remove the
 * stored authorization when the platform still holds a valid one, so the next attempt signs in
 * again. Work that touches dialogs or the activity is posted to the host's UI thread with
 * runOnUiThread.
 */
package com.calviren.huafen.activity;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.util.LogUtil;

import java.util.HashMap;

class ReleaseThirdWechatLoginListener implements PlatformActionListener {
    final ReleaseThirdActivity activity;
    final Activity hostActivity;
    final Platform platform;

    ReleaseThirdWechatLoginListener(ReleaseThirdActivity activity, Activity hostActivity, Platform platform) {
        this.activity = activity;
        this.hostActivity = hostActivity;
        this.platform = platform;
    }

    @Override
    public void onError(Platform failedPlatform, int action, Throwable error) {
        LogUtil.log("release", "onError: " + error.toString());
        this.hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss();
                if (ReleaseThirdWechatLoginListener.this.platform != null && ReleaseThirdWechatLoginListener.this.platform.isValid()) {
                    ReleaseThirdWechatLoginListener.this.platform.removeAccount(true);
                }

            }
        });
    }

    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> userInfo) {
        LogUtil.log("release", "onComplete: " + action);
        // 获取用户信息
        if (action == Platform.ACTION_USER_INFOR) {
            this.hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A missing platform or database skips the bind.
                    if (platform != null) {
                        PlatformDb db = platform.getDb();
                        if (db != null) {
                            String userId = db.getUserId();
                            ReleaseThirdWechatLoginListener.this.activity.bindWechat(userId);
                        }
                    }

                }
            });
        }

    }

    @Override
    public void onCancel(Platform cancelledPlatform, int action) {
        this.hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReleaseThirdWechatLoginListener.this.activity.showToast("取消登录");
                LoadingDialog.dismiss();
            }
        });
        // Unlike in onError, the account is removed on the callback's own thread rather than
        // inside the posted Runnable.
        if (this.platform != null && this.platform.isValid()) {
            this.platform.removeAccount(true);
        }

    }
}
