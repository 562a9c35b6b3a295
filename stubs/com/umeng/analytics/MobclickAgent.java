/*
 * Stand-in for Umeng's MobclickAgent analytics: it keeps each sign-in and event it is given, in
 * order, as text ("onEvent id {values}").
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {

  private static final List<String> RECORDED = new ArrayList<>();

  public static synchronized void onProfileSignIn(String userId) {
    RECORDED.add("onProfileSignIn " + userId);
  }

  public static synchronized void onProfileSignIn(String provider, String userId) {
    RECORDED.add("onProfileSignIn " + provider + " " + userId);
  }

  public static synchronized void onEvent(Context context, String eventId) {
    RECORDED.add("onEvent " + eventId);
  }

  public static synchronized void onEvent(Context context, String eventId, Map<String, String> values) {
    RECORDED.add("onEvent " + eventId + " " + new TreeMap<>(values));
  }

  /** Everything recorded since the last call. */
  public static synchronized List<String> take() {
    List<String> copy = new ArrayList<>(RECORDED);
    RECORDED.clear();
    return copy;
  }
}
