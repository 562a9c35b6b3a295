/*
 * Gives JS a module named "MyALiLogin" whose one method opens MyALiLoginContext and hands it the
 * authInfo string as an intent extra.
 */
package com.drasatra.a.react_native.alilogin;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MyALiLogin extends ReactContextBaseJavaModule {

  public static ReactApplicationContext reactContext;

  public MyALiLogin(ReactApplicationContext reactContext) {
    super(reactContext);
    // The static field is overwritten by each new module instance.
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {return "MyALiLogin";}

  @ReactMethod
  public void loginWithPlatformInfo(String authInfo) {
    // The current activity serves as the launch context, so this must be called while an activity
    // is attached.
    Context  context = getCurrentActivity();
    Intent intent = new Intent();
    intent.setClass(context,MyALiLoginContext.class);
    intent.putExtra("authInfo",authInfo);
    context.startActivity(intent);
  }
}
