/*
 * Shows a short toast, and does nothing at all when no context is given.
 */
package com.welsatix.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper.
 */
public class MTToastUtils {
    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
