/*
 * Stand-in for React Native's ReactInstanceManager, the host's part: it builds the React context,
 * asks each package for its modules, registers them by getName() (a name twice is an error, as in
 * React Native), tracks the current activity and lets the JS side call a @ReactMethod by module
 * and method name; it keeps the packages' view managers by getName() and renders their views on
 * the current activity with their props. What callbacks, promises, emitted and view events return
 * is recorded in JsLog.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JsLog;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {

  public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
  }

  private final Application mApplication;
  private final List<ReactPackage> mPackages;
  private final String mJSBundleFile;
  private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
  private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
  private int mLastViewTag;
  private final List<ReactInstanceEventListener> mListeners = new ArrayList<>();
  private ReactApplicationContext mCurrentReactContext;

  ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundleFile) {
    mApplication = application;
    mPackages = packages;
    mJSBundleFile = jsBundleFile;
  }

  public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
    mListeners.add(listener);
  }

  /**
   * Builds the context and registers every package's modules; then tells the listeners. As in
   * React Native, this may be called only once.
   */
  public void createReactContextInBackground() {
    if (hasStartedCreatingInitialContext()) {
      throw new IllegalStateException("createReactContextInBackground should only be called when "
          + "creating the react application for the first time");
    }
    // Everything runs on the caller's thread, and the listeners are told before this returns;
    // React Native builds the context on a background thread and tells its listeners on the UI
    // thread.
    ReactApplicationContext context = new ReactApplicationContext(mApplication);
    for (ReactPackage reactPackage : mPackages) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        // A repeated module name always throws here; React Native lets the later module replace
        // the earlier one when that module's canOverrideExistingModule is true.
        NativeModule existing = mModules.put(module.getName(), module);
        if (existing != null) {
          throw new IllegalStateException("Native module " + module.getClass().getSimpleName()
              + " tried to override " + existing.getClass().getSimpleName()
              + " for module name " + module.getName());
        }
      }
      for (ViewManager manager : reactPackage.createViewManagers(context)) {
        mViewManagers.put(manager.getName(), manager);
      }
    }
    context.setActive(true);
    mCurrentReactContext = context;
    for (ReactInstanceEventListener listener : mListeners) {
      listener.onReactContextInitialized(context);
    }
  }

  public boolean hasStartedCreatingInitialContext() {
    return mCurrentReactContext != null;
  }

  public String getJSBundleFile() {
    return mJSBundleFile;
  }

  public Map<String, NativeModule> getModules() {
    return mModules;
  }

  /**
   * Renders the view of the view manager named so on the current activity, as a JS component
   * would: the view gets a tag as its id, and each @ReactProp setter whose name is in props is called.
   */
  public View createView(String name, JSONObject props) throws Exception {
    ViewManager manager = mViewManagers.get(name);
    if (manager == null) {
      throw new IllegalArgumentException("No view manager " + name);
    }
    Activity activity = mCurrentReactContext.getCurrentActivity();
    View view = manager.createView(new ThemedReactContext(mCurrentReactContext, activity));
    view.setId(++mLastViewTag);
    for (Method setter : manager.getClass().getMethods()) {
      ReactProp prop = setter.getAnnotation(ReactProp.class);
      if (prop != null && props.has(prop.name())) {
        setter.invoke(manager, view, convert(setter.getParameterTypes()[1],
            props.isNull(prop.name()) ? null : props.get(prop.name())));
      }
    }
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
    return view;
  }

  public void onHostResume(Activity activity) {
    if (mCurrentReactContext != null) {
      // Only the current activity changes; React Native's onHostResume also calls the modules'
      // LifecycleEventListeners, and onHostDestroy does likewise.
      mCurrentReactContext.setCurrentActivity(activity);
    }
  }

  public void onHostDestroy(Activity activity) {
    if (mCurrentReactContext != null && mCurrentReactContext.getCurrentActivity() == activity) {
      mCurrentReactContext.setCurrentActivity(null);
    }
  }

  /**
   * A JS call of module.method: the JSON arguments fill the method's parameters in order; a
   * Callback or Promise parameter takes no JSON argument and records what it is given.
   */
  public void callFunction(String moduleName, String methodName, JSONArray args) throws Exception {
    NativeModule module = mModules.get(moduleName);
    if (module == null) {
      throw new IllegalArgumentException("No native module " + moduleName);
    }
    Method method = null;
    for (Method candidate : module.getClass().getMethods()) {
      // Among overloads, the last match wins; React Native rejects a module with two @ReactMethods
      // of one name.
      if (candidate.getName().equals(methodName) && candidate.isAnnotationPresent(ReactMethod.class)) {
        method = candidate;
      }
    }
    if (method == null) {
      throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName);
    }
    Class<?>[] types = method.getParameterTypes();
    Object[] values = new Object[types.length];
    int json = 0;
    for (int i = 0; i < types.length; i++) {
      String label = moduleName + "." + methodName;
      // React Native takes one JS argument for a Callback and two for a Promise; here they take
      // none.
      if (types[i] == Callback.class) {
        values[i] = JsLog.callback(label + " callback#" + i);
      } else if (types[i] == Promise.class) {
        values[i] = JsLog.promise(label);
      } else {
        values[i] = convert(types[i], args.isNull(json) ? null : args.get(json));
        json++;
      }
    }
    try {
      // React Native calls module methods whatever the module class's access (package-private ones too)
      method.setAccessible(true);
      method.invoke(module, values);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof Exception) {
        throw (Exception) e.getCause();
      }
      throw e;
    }
  }

  private static Object convert(Class<?> type, Object value) throws JSONException {
    if (type == int.class || type == Integer.class) {
      return value == null ? 0 : ((Number) value).intValue();
    }
    if (type == double.class || type == Double.class) {
      return value == null ? 0d : ((Number) value).doubleValue();
    }
    if (type == float.class || type == Float.class) {
      return value == null ? 0f : ((Number) value).floatValue();
    }
    if (type == boolean.class || type == Boolean.class) {
      return value != null && (Boolean) value;
    }
    if (type == String.class) {
      return value == null ? null : value.toString();
    }
    if (ReadableMap.class.isAssignableFrom(type)) {
      return value == null ? null : JavaOnlyMap.fromJson((JSONObject) value);
    }
    return value;
  }
}
