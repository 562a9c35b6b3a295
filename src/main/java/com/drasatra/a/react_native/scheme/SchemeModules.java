/*
 * Module "MyScheme" lets JS pull a pending scheme message. getMessage reads the "schemeMessage"
 * entry from the shared static map and sends it as a "schemeMessage" device event through
 * MainActivity.reactContext.
 */
package com.drasatra.a.react_native.scheme;

import android.util.Log;

import com.drasatra.a.activity.MainActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;

public class SchemeModules extends ReactContextBaseJavaModule{

    /**
     * Public and static, so any class can put a message under "schemeMessage" for the next
     * getMessage call to pick up.
     */
    public static HashMap<String,String>  mHashMap = new HashMap<String,String>();

    public final ReactApplicationContext reactContext;

    public SchemeModules(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "MyScheme";
    }

    @ReactMethod
    public static void getMessage() {
          String message = mHashMap.get("schemeMessage");
          // With no stored message (or a null one), nothing is emitted or logged.
          if (message != null) {
          if(MainActivity.reactContext !=null && MainActivity.reactContext.hasActiveCatalystInstance()) {
              Log.d("tag", "emit成功 , 来源于"+"SchemeModules"+"..."+"schemeMessage"+"...");
              MainActivity.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                  .emit("schemeMessage",message);
              } else{
              Log.d("tag", "emit失败 , 来源于"+"SchemeModules"+"..."+"schemeMessage"+"...");
              }
          // The entry is cleared after every attempt, even when the emit failed, so each stored
          // message is offered to JS only once.
          mHashMap.put("schemeMessage", null);
          }
    }
}
