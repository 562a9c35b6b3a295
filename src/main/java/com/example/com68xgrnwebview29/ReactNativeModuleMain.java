/*
 * Registers a React Native native module with no methods of its own, so JavaScript can look it up
 * under the name MyWebView.
 */
package com.example.com68xgrnwebview29;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ReactNativeModuleMain extends ReactContextBaseJavaModule {
    //初始化关键步骤，接收上下文
    public ReactNativeModuleMain(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    //返回js获取该模块的标识，
    @Override
    public String getName() {
        return "MyWebView";
    }
}
