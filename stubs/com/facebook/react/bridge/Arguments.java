/* Stand-in for React Native's Arguments. */
package com.facebook.react.bridge;

public class Arguments {
  public static WritableMap createMap() {
    // React Native returns a WritableNativeMap, and this stub returns a JavaOnlyMap.
    return new JavaOnlyMap();
  }
}
