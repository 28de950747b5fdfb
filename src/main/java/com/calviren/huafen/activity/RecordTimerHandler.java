package com.calviren.huafen.activity;

import a.does.not.Exists2;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.ali.fixHelper;

/**
 * 录音任务计时处理
 */
class RecordTimerHandler extends Handler
{
    RecordTimer timer;

    static {
        // 由 fixHelper 在运行时绑定本类的本地方法实现
        fixHelper.fixfunc(new int[]{689, 690});
        // Build.VERSION.SDK_INT is never 0 or below on a device, so this body never runs.
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    RecordTimerHandler(RecordTimer timer)
    {
    	this.timer = timer;
    }

    /**
     * RecordTimer posts 18 every 200 ms (the shown length) and 16 once the longest length is reached (the recording
     * stops as on a finger lift).
     */
    @Override
    public void handleMessage(Message msg) {
        EditNoticeActivity activity = timer.activity;
        if (msg.what == 18) {
            activity.soundTimeText.setText("录音时间：" + (int) EditNoticeActivity.recordSeconds);
        } else if (msg.what == 16 && EditNoticeActivity.recordState == EditNoticeActivity.STATE_RECORDING) {
            EditNoticeActivity.recordState = EditNoticeActivity.STATE_DONE;
            activity.talkDialog.dismiss();
            activity.voiceRecorder.stop();
            activity.showToast("录音完成，最长时间" + EditNoticeActivity.maxSeconds + "秒。");
        }
    }
}
