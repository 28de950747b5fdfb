/*
 * Opens a private conversation with a user id and title, through the RongIM kit's shared instance.
 */
package com.calviren.huafen.rongim;

import android.content.Context;

import io.rong.imkit.RongIM;

/**
 * Opens conversations on the chat service.
 */
public class ChatHelper {

    public static void startPrivateChat(Context context, String targetUserId, String title) {
        RongIM.getInstance().startPrivateChat(context, targetUserId, title);
    }
}
