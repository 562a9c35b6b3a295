/*
 * Static debug and error logging to android.util.Log; both are dropped whenever the public
 * LOG_ENABLE flag is false at call time.
 */
package com.qihoo.livecloud.tools;

import android.util.Log;

/**
 * Log wrapper of the live SDK; callers test LOG_ENABLE before building a message.
 */
public class Logger {
    public static boolean LOG_ENABLE = true;

    public static void d(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.e(tag, msg);
        }
    }
}
