/*
 * Both overloads use the given context or else the app context, and skip the toast without a word
 * when neither exists.
 */
package com.bralefen.sdk.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a text or a string resource; a null context falls back to the app context.
 */
public class ToastUtils {

    public static void showShort(Context context, CharSequence text) {
        Context ctx = context != null ? context : AppConfig.getAppContext();
        if (ctx == null) {
            return;
        }
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Context ctx = context != null ? context : AppConfig.getAppContext();
        if (ctx == null) {
            return;
        }
        // Resolves the text on the chosen context, then calls the text overload, whose fallback
        // check always passes at that point.
        showShort(ctx, ctx.getString(resId));
    }
}
