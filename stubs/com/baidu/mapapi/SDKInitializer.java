/* Stand-in for the Baidu map SDK's initializer: the map engine is native code and cannot run here. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
  public static void initialize(Context context) {
  }
}
