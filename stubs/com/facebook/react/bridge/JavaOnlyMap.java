/* Stand-in for React Native's JavaOnlyMap: a map JS and Java share, printed as JSON. */
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {

  private final Map<String, Object> mBackingMap = new LinkedHashMap<>();

  /**
   * React Native's class has no such method; here JSONObject.NULL becomes null and nested objects
   * become maps.
   */
  public static JavaOnlyMap fromJson(JSONObject json) {
    JavaOnlyMap map = new JavaOnlyMap();
    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
      String key = keys.next();
      Object value = json.opt(key);
      map.mBackingMap.put(key, value instanceof JSONObject ? fromJson((JSONObject) value)
          : value == JSONObject.NULL ? null : value);
    }
    return map;
  }

  private Object value(String name) {
    if (!mBackingMap.containsKey(name)) {
      // A missing key throws here, while React Native's JavaOnlyMap reads null from its map.
      throw new NoSuchKeyException(name);
    }
    return mBackingMap.get(name);
  }

  @Override
  public boolean hasKey(String name) {
    return mBackingMap.containsKey(name);
  }

  @Override
  public boolean isNull(String name) {
    return mBackingMap.get(name) == null;
  }

  @Override
  public String getString(String name) {
    Object value = value(name);
    // Any value is turned into text here, while React Native casts it to String.
    return value == null ? null : value.toString();
  }

  @Override
  public int getInt(String name) {
    return ((Number) value(name)).intValue();
  }

  @Override
  public double getDouble(String name) {
    return ((Number) value(name)).doubleValue();
  }

  @Override
  public boolean getBoolean(String name) {
    return (Boolean) value(name);
  }

  @Override
  public ReadableMap getMap(String name) {
    return (ReadableMap) value(name);
  }

  @Override
  public void putString(String key, String value) {
    mBackingMap.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    mBackingMap.put(key, value);
  }

  @Override
  public void putDouble(String key, double value) {
    mBackingMap.put(key, value);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    mBackingMap.put(key, value);
  }

  @Override
  public void putNull(String key) {
    mBackingMap.put(key, null);
  }

  @Override
  public void putMap(String key, WritableMap value) {
    mBackingMap.put(key, value);
  }

  @Override
  public String toString() {
    JSONObject json = new JSONObject();
    for (Map.Entry<String, Object> entry : mBackingMap.entrySet()) {
      try {
        Object value = entry.getValue();
        json.put(entry.getKey(), value instanceof JavaOnlyMap ? new JSONObject(value.toString())
            : value == null ? JSONObject.NULL : value);
      } catch (org.json.JSONException e) {
        throw new IllegalStateException(e);
      }
    }
    return json.toString();
  }
}
