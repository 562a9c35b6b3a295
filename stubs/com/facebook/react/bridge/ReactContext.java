/* Stand-in for React Native's ReactContext: JS modules are recorders, and the current activity is tracked. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.lang.reflect.Proxy;
import java.util.Arrays;

public class ReactContext extends ContextWrapper {

  private Activity mCurrentActivity;
  /**
   * Only setActive changes this, while React Native derives hasActiveCatalystInstance from a live
   * catalyst instance.
   */
  private boolean mActive;

  public ReactContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  public void setCurrentActivity(Activity activity) {
    mCurrentActivity = activity;
  }

  public boolean hasActiveCatalystInstance() {
    return mActive;
  }

  public void setActive(boolean active) {
    mActive = active;
  }

  /**
   * A JS module here records each call; RCTDeviceEventEmitter.emit(name, data) becomes "event name data",
   * RCTEventEmitter.receiveEvent(tag, name, data) "view event tag name data".
   */
  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(final Class<T> moduleInterface) {
    // React Native returns the module bound in the running catalyst instance; this proxy only
    // records calls and always returns null.
    return (T) Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[] {moduleInterface},
        (proxy, method, args) -> {
          if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
          }
          if (moduleInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            JsLog.add("event " + args[0] + " " + JsLog.json(args[1]));
          } else if (moduleInterface == RCTEventEmitter.class) {
            JsLog.add("view event " + args[0] + " " + args[1] + " " + JsLog.json(args[2]));
          } else {
            JsLog.add(moduleInterface.getSimpleName() + "." + method.getName() + " "
                + JsLog.json(args == null ? new Object[0] : Arrays.copyOf(args, args.length, Object[].class)));
          }
          return null;
        });
  }
}
