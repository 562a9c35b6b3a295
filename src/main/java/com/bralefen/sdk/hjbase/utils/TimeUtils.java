/*
 * Turns a timestamp string into a short relative or dated label for message lists.
 */
package com.bralefen.sdk.hjbase.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Time of a message or reply for display: under a minute "刚刚", under an hour "N分钟前", under
     * a day "N小时前", this year "MM-dd HH:mm", else "yyyy-MM-dd". Takes seconds or milliseconds
     * since the epoch, or "yyyy-MM-dd HH:mm:ss"; other text comes back as is.
     */
    public static String formatMessageCreateTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        long millis;
        try {
            long value = Long.parseLong(time.trim());
            // Values below 100000000000 count as seconds: 90 becomes 90000 ms, while a 13-digit
            // value is taken as milliseconds already.
            millis = value < 100000000000L ? value * 1000 : value;
        } catch (NumberFormatException e) {
            try {
                // The pattern is parsed in the device's default time zone. If both parses fail,
                // the input comes back unchanged.
                millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
            } catch (Exception e2) {
                return time;
            }
        }
        // A time in the future gives a negative diff, which falls into the first branch. For
        // example, a diff of 150000 ms is 2 whole minutes, giving 2分钟前.
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
