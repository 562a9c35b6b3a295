/*
 * Meets the ReactPackage contract with an immutable empty module list, so this package registers
 * nothing on the bridge.
 */
package com.reactlibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Data statistics package: the tree holds no module for it, so it registers none.
 */
public class RNDatastatisticsPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
