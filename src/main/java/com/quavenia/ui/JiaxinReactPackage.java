/*
 * Supplies React Native with a single native module, a new JiaxinChatModule built on the given
 * bridge context at each call.
 */
package com.quavenia.ui;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the customer-service chat module with React Native.
 */
public class JiaxinReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new JiaxinChatModule(reactContext));
        return modules;
    }
}
