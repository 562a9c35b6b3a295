/*
 * Reads screen pixel sizes through the application context, so it works without an activity but
 * needs AppConfig's context to be set first.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bralefen.sdk.base.utils.AppConfig;

/**
 * Screen size of the default display, in pixels.
 */
public class DisplayUtils {

    public static int getWidth() {
        return AppConfig.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Comes from the resource metrics, which can leave out the system bars, so this value may be
     * less than getRealHeight.
     */
    public static int getHeight() {
        return AppConfig.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** Full height including the system bars. */
    public static int getRealHeight() {
        WindowManager wm = (WindowManager) AppConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }
}
