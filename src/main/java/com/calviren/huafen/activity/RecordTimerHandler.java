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
     * Declared native, with no Java body. RecordTimer posts messages 16 and 18 here.
     */
    @Override
    public native void handleMessage(Message msgMessage);
}
