package com.calviren.huafen.util;

import java.util.regex.Pattern;

public class StringUtil {

    /**
     * The parts between the separators: "a,b," gives {"a", "b"}.
     */
    public static String[] split(String text, String separator) {
        return text.split(Pattern.quote(separator));
    }

    /**
     * Drops one trailing separator: "2,5," gives "2,5".
     */
    public static String trimTrailing(String text, String separator) {
        return text != null && text.endsWith(separator) ? text.substring(0, text.length() - separator.length()) : text;
    }
}
