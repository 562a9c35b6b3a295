/*
 * Lets library code reach the application context without being passed one, by delegating to
 * AppConfig.
 */
package com.welsatix.utils;

import android.content.Context;

import com.bralefen.sdk.base.utils.AppConfig;

/**
 * General helpers of the library.
 */
public class MTUtils {
    /**
     * The application context, as the SDK's AppConfig holds it.
     */
    public static Context getContext() {
        return AppConfig.getAppContext();
    }
}
