/*
 * Times a recording on a background thread for EditNoticeActivity. It resets recordSeconds, then,
 * while recordState is recording, adds 0.2 after each 200 ms sleep and posts 18, or posts 16 once
 * maxSeconds is reached.
 */
package com.calviren.huafen.activity;

import android.os.Handler;

/**
 *  录音的计时器
* */
class RecordTimer implements Runnable{

    final EditNoticeActivity activity;
    Handler handler;

    RecordTimer(EditNoticeActivity activity) {
        this.activity = activity;
        // The activity builds this object as a field initializer on the UI thread, so the handler
        // processes its messages there and may update views.
        handler = new RecordTimerHandler(this);
    }

    /**
     * 重置并累计录音时长
     */
    @Override
    public void run() {

    	activity.recordSeconds = 0;
        while (activity.recordState == activity.STATE_RECORDING) {
            // A maxSeconds of 0 turns the length limit off.
            if (activity.recordSeconds >= activity.maxSeconds && activity.maxSeconds != 0) {
                handler.sendEmptyMessage(16);
            }
            else {
                try {
                    Thread.sleep(200);
                    activity.recordSeconds += 0.2;
                    handler.sendEmptyMessage(18);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
