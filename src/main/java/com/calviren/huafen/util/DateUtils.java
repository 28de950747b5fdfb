package com.calviren.huafen.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show them, from millisecond timestamps.
 */
public class DateUtils {

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** The time left: 90061000 ms gives "1天1小时1分1秒". */
    public static String formatCountdown(long millis) {
        long seconds = millis / 1000;
        return seconds / 86400 + "天" + seconds / 3600 % 24 + "小时" + seconds / 60 % 60 + "分" + seconds % 60 + "秒";
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** The milliseconds, as text, of a date written in the pattern; "" when it does not parse. */
    public static String toTimestamp(String pattern, String text) {
        try {
            return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * The storage folder of today's uploads under the prefix: "/comment/" gives "comment/20161216/".
     */
    public static String getUploadFolder(String prefix) {
        return prefix.replaceFirst("^/", "") + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "/";
    }
}
