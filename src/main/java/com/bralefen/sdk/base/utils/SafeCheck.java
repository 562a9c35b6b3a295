/*
 * Does nothing when the condition holds. Otherwise debug builds stop with an IllegalStateException
 * carrying the message, and release builds never throw from here.
 */
package com.bralefen.sdk.base.utils;

/**
 * Guards a condition AppConfig relies on: in debug mode a failed check throws, otherwise it is
 * logged.
 */
class SafeCheck {

    static void safeCheck(boolean condition, String message) {
        if (condition) {
            return;
        }
        if (AppConfig.DEBUG) {
            throw new IllegalStateException(message);
        }
        LogUtils.e("SafeCheck", message, null);
    }
}
