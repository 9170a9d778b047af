/*
 * Writes log lines to Android's Log under PayConstants.TAG: d and log join any number of values
 * with single spaces at debug and info level, while e logs a throwable's toString and its stack
 * trace under a tag the caller picks.
 */
package com.bradaza.gcframework.utils;

import android.util.Log;

import com.bradaza.gcframework.config.PayConstants;

/**
 * 日志工具
 */
public class GCLogUtil {
    /**
     * Debug line of the given values, separated by spaces.
     */
    public static void d(Object... values) {
        Log.d(PayConstants.TAG, join(values));
    }

    /**
     * Info line of the given values, separated by spaces.
     */
    public static void log(Object... values) {
        Log.i(PayConstants.TAG, join(values));
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    /**
     * Each value goes through StringBuilder.append(Object), so null prints as "null"; no values
     * give an empty line, and ("a", 1) gives "a 1".
     */
    private static String join(Object[] values) {
        StringBuilder builder = new StringBuilder();
        for (Object value : values) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(value);
        }
        return builder.toString();
    }
}
