/*
 * Each debug-gated call checks the flag first, so in release nothing is built or logged. d
 * concatenates its arguments with no separator.
 */
package com.bralefen.sdk.base.utils;

import android.util.Log;

/**
 * Logs through android.util.Log only while AppConfig.DEBUG is on; f() logs always (file-worthy
 * events).
 */
public class LogUtils {

    public static void d(String tag, Object... msgs) {
        if (AppConfig.DEBUG) {
            // d(TAG, "onResponse ", url, " ", 200) logs "onResponse <url> 200"; a null argument
            // prints as "null".
            Log.d(tag, join(msgs));
        }
    }

    public static void e(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (AppConfig.DEBUG) {
            Log.e(tag, msg, tr);
        }
    }

    public static void f(String tag, String msg) {
        // Logged at info level whatever the debug flag says.
        Log.i(tag, msg);
    }

    public static void printStackTrace(Throwable e) {
        if (AppConfig.DEBUG && e != null) {
            e.printStackTrace();
        }
    }

    private static String join(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null) {
            for (Object msg : msgs) {
                sb.append(msg);
            }
        }
        return sb.toString();
    }
}
