/* Stand-in for Facebook's SoLoader: there are no native libraries to load here. */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  /**
   * The body is empty here, while the real init sets up native library loading.
   */
  public static void init(Context context, boolean nativeExopackage) {
  }
}
