/*
 * Part of the React Native stand-in: what the JS side would receive (callback arguments, promise
 * results, emitted device events), recorded in order so that the start command can print it.
 */
package com.facebook.react.bridge;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class JsLog {

  private static final List<String> ENTRIES = new ArrayList<>();

  private JsLog() {
  }

  public static synchronized void add(String entry) {
    ENTRIES.add(entry);
  }

  /** Everything recorded since the last call. */
  public static synchronized List<String> take() {
    List<String> copy = new ArrayList<>(ENTRIES);
    ENTRIES.clear();
    return copy;
  }

  static String json(Object value) {
    if (value instanceof Object[]) {
      return new JSONArray(Arrays.asList((Object[]) value)).toString();
    }
    if (value instanceof java.util.Map) {
      return new org.json.JSONObject((java.util.Map<?, ?>) value).toString();
    }
    return (value instanceof String ? org.json.JSONObject.quote((String) value) : String.valueOf(value)).replace("\\/", "/");
  }

  public static Callback callback(final String label) {
    return new Callback() {
      @Override
      public void invoke(Object... args) {
        add(label + " " + json(args));
      }
    };
  }

  public static Promise promise(final String label) {
    return new Promise() {
      @Override
      public void resolve(Object value) {
        add(label + " promise resolved " + json(value));
      }

      @Override
      public void reject(String code, String message) {
        add(label + " promise rejected " + code + " " + json(message));
      }

      @Override
      public void reject(String code, Throwable e) {
        reject(code, e.getMessage());
      }

      @Override
      public void reject(String code, String message, Throwable e) {
        reject(code, message);
      }
    };
  }
}
