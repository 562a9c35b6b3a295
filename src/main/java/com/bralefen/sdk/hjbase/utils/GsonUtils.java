/*
 * Wraps one shared Gson instance that turns objects into JSON and back, and makes parse failures
 * return null.
 */
package com.bralefen.sdk.hjbase.utils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Null when the text does not map onto the class. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Gson reports parse errors as runtime exceptions, so catching RuntimeException covers
        // both malformed text and type mismatches.
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }
}
