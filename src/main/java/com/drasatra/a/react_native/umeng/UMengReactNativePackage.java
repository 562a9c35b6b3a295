/*
 * React Native package whose only native module is UMengReactModule. The module is built on the
 * application context the bridge passes in, and a fresh list is returned each time the bridge
 * asks.
 */
package com.drasatra.a.react_native.umeng;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the analytics module "UmengAgnet".
 */
public class UMengReactNativePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new UMengReactModule(reactContext));
        return modules;
    }
}
