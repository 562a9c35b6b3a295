/*
 * Stand-in for ShareSDK's ShareSDK: it keeps each platform's settings as setPlatformDevInfo gives
 * them (later calls merge into earlier ones).
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

  private static final HashMap<String, HashMap<String, Object>> PLATFORMS = new HashMap<>();

  /**
   * Both initSDK overloads do nothing in this stub, whereas ShareSDK's own start up the SDK with
   * the app key.
   */
  public static synchronized void initSDK(Context context) {
  }

  public static synchronized void initSDK(Context context, String appKey) {
  }

  public static synchronized void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
    HashMap<String, Object> stored = PLATFORMS.get(platform);
    if (stored == null) {
      stored = new HashMap<>();
      PLATFORMS.put(platform, stored);
    }
    stored.putAll(info);
  }

  /** The settings stored for a platform, or null when it was never set up. */
  public static synchronized HashMap<String, Object> getPlatformDevInfo(String platform) {
    HashMap<String, Object> stored = PLATFORMS.get(platform);
    return stored == null ? null : new HashMap<>(stored);
  }
}
