/* Stand-in for the React Native package of the npm library react-native-fs: its native side cannot run here, so it registers no modules. */
package com.rnfs;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class RNFSPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // The library's own package returns its native module here.
    return Collections.emptyList();
  }
}
