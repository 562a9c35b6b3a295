/*
 * Looks up string resources through ThemeManager with the application context, so callers need no
 * Context of their own; the second form also fills in format arguments.
 */
package com.bralefen.sdk.hjbase.utils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.theme.ThemeManager;

/**
 * Strings from the app's resources, with the partner's currency names (ThemeManager) put in.
 */
public class StringUtils {

    public static String getString(int resId) {
        return ThemeManager.getInstance().getString(AppConfig.getAppContext(), resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return ThemeManager.getInstance().getString(AppConfig.getAppContext(), resId, formatArgs);
    }
}
