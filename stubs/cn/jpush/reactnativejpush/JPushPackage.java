/* Stand-in for the React Native package of the npm library jpush-react-native: its native side cannot run here, so it registers no modules. */
package cn.jpush.reactnativejpush;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class JPushPackage implements ReactPackage {
  /**
   * Both flags are ignored here; the library's package applies them to the JPush module it
   * creates.
   */
  public JPushPackage(boolean shutdownToast, boolean shutdownLog) {
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
