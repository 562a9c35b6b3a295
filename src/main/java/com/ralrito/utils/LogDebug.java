/*
 * Static logging at four levels to android.util.Log, each dropped when the public DEBUG flag is
 * false; the flag is read on every call, so switching it takes effect at once.
 */
package com.ralrito.utils;

import android.util.Log;

/**
 * Log wrapper of the player and capture code; set DEBUG to false to silence it.
 */
public class LogDebug {
    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
