/*
 * Supplies React Native with a single native module, a new RNLorlenorModule built on the given
 * application context each time the bridge asks for modules.
 */
package com.lorlenor;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the live room module "RNLorlenor" with React Native.
 */
public class RNLorlenorPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new RNLorlenorModule(reactContext));
    return modules;
  }
}
