/*
 * Deserializes JSON into a class with one shared static Gson. If parsing throws, it falls back to
 * a fresh no-arg instance. Reflection errors from that fallback reach the caller.
 */
package com.bralefen.sdk.hjbase.network.codec;

import com.google.gson.Gson;

public class GsonParser<T> {

    public static Gson GSON = new Gson();

    public static <T> T fromJson(Class<T> clazz, String json) throws IllegalAccessException, InstantiationException {
        T result = null;
        try {
            result = GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            result = clazz.newInstance();
        }
        return (T) result;
    }
}
