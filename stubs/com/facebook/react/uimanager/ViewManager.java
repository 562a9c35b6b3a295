/* Stand-in for React Native's ViewManager: makes the view of a JS component. */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public final T createView(ThemedReactContext reactContext) {
    return createViewInstance(reactContext);
  }
}
