/*
 * React Native package whose only native module is MyWXLogin, the module that may later replace
 * Constants.APP_ID. It is built on the application context the bridge passes in.
 */
package com.drasatra.a.react_native.wxlogin;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the WeChat login module "MyWXLogin".
 */
public class MyWXLoginReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new MyWXLogin(reactContext));
        return modules;
    }
}
