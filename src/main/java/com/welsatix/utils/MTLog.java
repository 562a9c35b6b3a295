/*
 * Forwards error messages to android.util.Log under the caller's tag; release builds write
 * nothing.
 */
package com.welsatix.utils;

import android.util.Log;

/**
 * Log wrapper of the library; messages are written only while MTBuildConfig.DEBUG is on.
 */
public class MTLog {
    public static void e(String tag, String msg) {
        if (MTBuildConfig.DEBUG) {
            Log.e(tag, msg);
        }
    }
}
