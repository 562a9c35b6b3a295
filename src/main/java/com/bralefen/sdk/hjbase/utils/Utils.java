/*
 * Holds small helpers: a null-or-empty collection check, and format text with coloured arguments.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.Collection;

public class Utils {

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Fills the format's %s places with args and colours each filled-in arg with the colour
     * resource; a textSize above 0 (px) also sets their size.
     */
    public static Spannable getSpannableStringBuilder(Context context, String format, int colorResId,
            int textSize, String[] args) {
        String text = String.format(format, (Object[]) args);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int color = context.getResources().getColor(colorResId);
        int from = 0;
        if (args != null) {
            for (String arg : args) {
                // A null or empty arg is skipped, since an empty search would match at from and
                // colour nothing.
                if (arg == null || arg.length() == 0) {
                    continue;
                }
                // Each arg is searched from the end of the previous match, so repeated values
                // colour successive places: "%s给%s" with {"A","A"} gives "A给A", with spans at 0
                // and 2.
                int start = text.indexOf(arg, from);
                if (start < 0) {
                    continue;
                }
                int end = start + arg.length();
                builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The single-argument AbsoluteSizeSpan takes its size in pixels.
                if (textSize > 0) {
                    builder.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                from = end;
            }
        }
        return builder;
    }
}
