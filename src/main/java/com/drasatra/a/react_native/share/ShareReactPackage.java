/*
 * React Native package whose only native module is MyShareSdk. The module is built on the
 * application context the bridge passes in, and a fresh list is returned on each call.
 */
package com.drasatra.a.react_native.share;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the share module "MyShareSdk".
 */
public class ShareReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new MyShareSdk(reactContext));
        return modules;
    }
}
