/*
 * React Native package whose createNativeModules returns a new list holding one MyALiLogin module.
 * That module is built on the application context the bridge passes in.
 */
package com.drasatra.a.react_native.alilogin;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the Alipay login module "MyALiLogin".
 */
public class MyALiLoginReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new MyALiLogin(reactContext));
        return modules;
    }
}
