/*
 * Reuses ActionDialog with its two rows labelled for WeChat and wires each to ShareHelper.share
 * with the matching platform name, passing title, content, imageUrl and url through unchanged.
 */
package com.calviren.huafen.dialog;

import android.app.Activity;
import android.content.Context;

import com.calviren.huafen.util.ShareHelper;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a web page to WeChat friends or moments.
 */
public class ShareDialog extends ActionDialog {

    public ShareDialog(Context context, String title, String content, String imageUrl, String url) {
        super(context, "微信好友", "微信朋友圈");
        // Casts context to Activity when tapped, so the dialog must be built with an Activity.
        setFirstCallback(() -> ShareHelper.share((Activity) context, Wechat.NAME, title, content, imageUrl, url));
        setSecondCallback(() -> ShareHelper.share((Activity) context, WechatMoments.NAME, title, content, imageUrl, url));
    }
}
