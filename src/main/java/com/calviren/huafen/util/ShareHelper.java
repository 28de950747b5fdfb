/*
 * Builds web-page share params, looks the platform up by name in ShareSDK, registers a listener
 * and starts the share. The listener's callbacks turn success, error and cancel into a Chinese
 * toast, and each toast is posted to the activity's UI thread, whichever thread the callback runs
 * on.
 */
package com.calviren.huafen.util;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * Shares a web page to a ShareSDK platform (WeChat friends or moments) and tells the outcome in a toast.
 */
public class ShareHelper {

    public static void share(final Activity activity, String platformName, String title, String text, String imageUrl,
                             String url) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        // platformName must be a name ShareSDK knows, because the returned platform is used at
        // once.
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                toast(activity, "分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                // Every error gives this same message, which asks the user to check that WeChat is
                // installed, whatever the Throwable says.
                toast(activity, "分享失败，请确认已安装微信");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                toast(activity, "取消分享");
            }
        });
        // The outcome is reported only through the listener set above. Nothing is returned to the
        // caller.
        platform.share(params);
    }

    private static void toast(final Activity activity, final String message) {
        activity.runOnUiThread(() -> CommonUtils.showToast(activity, message));
    }
}
