/*
 * Returns a new list holding one SchemeModules module for each createNativeModules call. Its
 * static map is the one MainActivity fills with deep links, so JS reads them through this module.
 */
package com.drasatra.a.react_native.scheme;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the deep-link module "MyScheme".
 */
public class SchemeReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new SchemeModules(reactContext));
        return modules;
    }
}
