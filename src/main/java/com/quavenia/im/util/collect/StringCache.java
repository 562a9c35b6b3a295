/*
 * Lazily created singleton that maps strings to strings in a ConcurrentHashMap, with put
 * normalizing keys and get looking them up as given.
 */
package com.quavenia.im.util.collect;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StringCache {

    private static StringCache instance = null;

    /**
     * Synchronized so that concurrent first calls create one instance, and the map is created with
     * it before the instance is returned.
     */
    public static synchronized StringCache getInstance() {
        if (instance == null) {
            instance = new StringCache();
            if (instance.map == null) {
                instance.map = new ConcurrentHashMap<String, String>();
            } else {
                instance.map.clear();
            }
        }

        return instance;
    }

    private StringCache() {

    }

    /**
     * Cached values by key
     */
    private Map<String,String> map;

    public final String get(String key) {
        return map == null ? null : map.get(key);
    }

    /**
     * Stores the value under the key with a trailing dot removed and trimmed;
     * a null value removes the key instead.
     */
    public final String put(String key, String value) {
        String retVal;
        // A null value removes the key exactly as given, without the dot and trim handling below,
        // and returns the removed value.
        if (value == null) {
            retVal = map.remove(key);
        } else {
            if (key == null) {
                throw new NullPointerException("Key cannot be null. Key=" + key + ", value=" + value);
            }

            // Only one trailing dot is dropped, and only before trimming: "a." is stored as "a",
            // but "a. " trims to "a." and keeps its dot; get does none of this, so get("a.")
            // misses a value stored by put("a.", v).
            if (key.endsWith(".")) {
                key = key.substring(0, key.length() - 1);
            }
            key = key.trim();
            retVal = map.put(key, value);
        }
        return retVal;
    }
}
