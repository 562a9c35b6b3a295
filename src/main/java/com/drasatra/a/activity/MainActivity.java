/*
 * Hosts the React Native screen. onCreate takes the instance manager from the application's host
 * and starts building the React context only if nobody has started it. It also keeps any deep link
 * carried by the launching intent and registers a receiver for connectivity broadcasts. Resume and
 * destroy are forwarded to the manager. The receiver is unregistered in onDestroy, pairing with
 * its registration in onCreate.
 */
package com.drasatra.a.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.drasatra.a.react_native.scheme.SchemeModules;
import com.drasatra.a.receiver.MyReceiver;
import com.quavenia.ui.utils.JXPermissionUtil;

/**
 * The React Native activity: it starts the React instance of the application's host and publishes
 * its context in {@link #reactContext}, which every module that emits events reads.
 */
public class MainActivity extends Activity {

  /** Null until the React context is ready. */
  public static ReactContext reactContext;

  private ReactInstanceManager mReactInstanceManager;

  private MyReceiver mNetReceiver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mReactInstanceManager = ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    mReactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
      @Override
      public void onReactContextInitialized(ReactContext context) {
        // reactContext is static, so it outlives this activity and is replaced each time a context
        // finishes initializing.
        reactContext = context;
      }
    });
    // A context that is already created or being created is not started again, so a recreated
    // activity reuses it.
    if (!mReactInstanceManager.hasStartedCreatingInitialContext()) {
      mReactInstanceManager.createReactContextInBackground();
    }
    keepDeepLink(getIntent());
    // Network changes reach JS as "checkNetInfoStatus".
    mNetReceiver = new MyReceiver();
    registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  /** A link opened while the app runs reaches this single-task activity here. */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls return this link rather than the launch intent.
    setIntent(intent);
    keepDeepLink(intent);
  }

  /** A deep link's data waits here until JS asks for it (MyScheme.getMessage). */
  private void keepDeepLink(Intent intent) {
    // An intent without data leaves the earlier link in the map, while a new link replaces it
    // under the same key.
    if (intent.getDataString() != null) {
      SchemeModules.mHashMap.put("schemeMessage", intent.getDataString());
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    mReactInstanceManager.onHostResume(this);
  }

  /** Hands permission answers on to the chat SDK, which asked for them from this activity. */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    JXPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onDestroy() {
    // Must pair with the registration in onCreate; the receiver is removed before the manager is
    // told the host is gone.
    unregisterReceiver(mNetReceiver);
    mReactInstanceManager.onHostDestroy(this);
    super.onDestroy();
  }
}
