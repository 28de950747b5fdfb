/*
 * Writes debug and warning lines to logcat. String.valueOf turns a null message into the text
 * "null".
 */
package com.calviren.huafen.util;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
