/*
 * Counts down on AdActivity's screen, one handled message a second, writing each remaining count
 * followed by a quote mark.
 */
package com.calviren.huafen.activity;

import android.os.Handler;
import android.os.Message;

class AdCountdownHandler extends Handler {
    AdCountdownHandler(final AdActivity activity) {
        this.activity = activity;
    }

    /**
     * One tick per second: 3" becomes 2", then 1", then 0". At 0, jumpToMain fires and
     * rescheduling stops.
     */
    @Override
    public void handleMessage(Message msg) {
        int secondsLeft = AdActivity.tickCountdownOf(this.activity);
        // Drops any tick still queued, so only one is ever pending.
        removeMessages(0);
        AdActivity.countdownTextOf(this.activity).setText(secondsLeft + "\"");
        if (secondsLeft > 0) {
            AdActivity.handlerOf(this.activity).sendEmptyMessageDelayed(0, 1000L);
        }
    }

    /**
     * Read on every tick through AdActivity's static accessors.
     */
    AdActivity activity;
}
