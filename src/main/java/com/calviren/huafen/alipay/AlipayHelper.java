package com.calviren.huafen.alipay;

import android.app.Activity;

import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.util.CommonUtils;

/**
 * Signs in with Alipay to bind the account: the callback gets the Alipay user id and the auth code. The Alipay
 * sign-in it would call is not rebuilt: it answers as a phone without Alipay does, so the callback is not called.
 */
public class AlipayHelper {
    private final Activity activity;

    public interface AlipayAuthCallback {
        void onAuthResult(String aliId, String authCode);
    }

    public AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    public void authorize(AlipayAuthCallback callback) {
        LoadingDialog.dismiss();
        CommonUtils.showToast(activity, "请先安装支付宝客户端");
    }
}
