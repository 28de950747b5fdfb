// Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM), the chat service: it opens no conversation screen and
// connects to nothing; it logs each requested private chat and keeps the last one, readable through the getters.
package io.rong.imkit;

import android.content.Context;
import android.util.Log;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private String lastTargetId;
    private String lastTitle;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        lastTargetId = targetUserId;
        lastTitle = title;
        Log.i("RongIM", "private chat with " + targetUserId + " (" + title + ")");
    }

    public String getLastTargetId() {
        return lastTargetId;
    }

    public String getLastTitle() {
        return lastTitle;
    }
}
