/*
 * Collects finished image uploads for ReleaseThirdActivity on the main thread and, when the last
 * one arrives, moves publishing on. Each message 0 lowers pendingImageCount and appends that
 * image's address to imageUrls. At zero, and only the first time ever, it may ask the user to bind
 * WeChat or, if WeChat is already bound, Alipay; otherwise it calls uploadVoiceAndSubmit. The
 * stored flag is cleared before either dialog opens, so the prompt appears once.
 */
package com.calviren.huafen.activity;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.wechat.friends.Wechat;

import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.alipay.AlipayHelper;
import com.calviren.huafen.dialog.DialogCallback;
import com.calviren.huafen.dialog.ConfirmDialog;
import com.calviren.huafen.util.UserSession;

/**
 * 图片上传完成后的处理
 */
class ReleaseThirdImageUploadHandler extends Handler {
    final ReleaseThirdActivity activity;

    ReleaseThirdImageUploadHandler(ReleaseThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.pendingImageCount--;
                String url = (String) msg.obj;
                // Each entry is IMAGE_HOST, the object key, "@!logo" and a comma; e.g. key k adds
                // IMAGE_HOST + "k@!logo,".
                activity.imageUrls += ApiUrls.IMAGE_HOST + url + "@!logo" + ",";
                if (activity.pendingImageCount == 0) {
                    // Defaults to true, so this check passes until the flag is first written just
                    // below.
                    if (UserSession.getBoolean("is_tip_bing", true)) {
                        // 第一次提示绑定微信
                        UserSession.putBoolean("is_tip_bing", false);

                        // At most one dialog appears: WeChat if unbound, otherwise Alipay if
                        // unbound. Alipay is never asked about after a WeChat prompt, because by
                        // then the flag is already false.
                        if (!UserSession.getBoolean("user_is_bind_wechat", false)) {
                            final ConfirmDialog dialog = new ConfirmDialog(activity, true);
                            dialog.setMessage("绑定微信账号，使用微信担保交易");
                            dialog.setLeftText("不绑定");
                            dialog.setLeftCallback(new DialogCallback() {
                                @Override
                                public void onClick() {
                                    // Declining goes straight on to the voice upload and
                                    // submission.
                                    ReleaseThirdImageUploadHandler.this.activity.uploadVoiceAndSubmit();
                                }
                            });

                            dialog.setRightText("去绑定");
                            dialog.setRightCallback(new DialogCallback() {
                                @Override
                                public void onClick() {

                                    // This re-enables the buttons and starts the WeChat sign-in
                                    // but does not submit; a later publish tap uploads the images
                                    // again and, with the flag now false, goes straight on to
                                    // submit.
                                    ReleaseThirdImageUploadHandler.this.activity.publishButton.setOnClickListener(ReleaseThirdImageUploadHandler.this.activity);
                                    ReleaseThirdImageUploadHandler.this.activity.saveDraftView.setOnClickListener(ReleaseThirdImageUploadHandler.this.activity);
                                    ReleaseThirdActivity.requestPlatformBind(ReleaseThirdImageUploadHandler.this.activity,
                                            ReleaseThirdImageUploadHandler.this.activity, Wechat.NAME);
                                }
                            });
                            dialog.show();
                            // Returning leaves what happens next to the dialog's buttons.
                            return;
                        }

                        if (!UserSession.getBoolean("user_is_bind_ali", false)) {
                            final ConfirmDialog dialog = new ConfirmDialog(activity, true);
                            dialog.setMessage("绑定支付宝账户，为闲置交易安全护航，买卖更便捷更省心");
                            dialog.setLeftText("不绑定");
                            dialog.setLeftCallback(new DialogCallback() {
                                @Override
                                public void onClick() {
                                    ReleaseThirdImageUploadHandler.this.activity.uploadVoiceAndSubmit();
                                }
                            });

                            dialog.setRightText("去绑定");
                            dialog.setRightCallback(new DialogCallback() {
                                @Override
                                public void onClick() {

                                    ReleaseThirdImageUploadHandler.this.activity.publishButton.setOnClickListener(ReleaseThirdImageUploadHandler.this.activity);
                                    ReleaseThirdImageUploadHandler.this.activity.saveDraftView.setOnClickListener(ReleaseThirdImageUploadHandler.this.activity);
                                    // The ids returned by the Alipay sign-in are passed on to
                                    // bindAlipay.
                                    AlipayHelper alipayHelper = new AlipayHelper(ReleaseThirdImageUploadHandler.this.activity);
                                    alipayHelper.authorize(new AlipayHelper.AlipayAuthCallback() {
                                        @Override
                                        public void onAuthResult(String aliId, String authCode) {
                                            ReleaseThirdActivity.requestAlipayBind(ReleaseThirdImageUploadHandler.this.activity,
                                                    aliId, authCode);
                                        }
                                    });
                                }
                            });
                            dialog.show();
                            return;
                        }

                        activity.uploadVoiceAndSubmit();
                    } else {
                        // After the first time, no prompt is shown.
                        activity.uploadVoiceAndSubmit();
                    }
                }
                break;
        }
    }
}
