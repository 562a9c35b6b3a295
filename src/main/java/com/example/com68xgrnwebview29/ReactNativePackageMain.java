/*
 * Exposes native code to JS in two ways, a native module and a view manager. Each MyWebView
 * element in JS becomes a WebView that sends its page events back.
 */
package com.example.com68xgrnwebview29;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the module "MyWebView" and the view manager of the "MyWebView" component.
 */
public class ReactNativePackageMain implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ReactNativeModuleMain(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        // A fresh manager is made on each call. The bridge matches it to JS elements by getName,
        // which returns MyWebView.
        viewManagers.add(new VideoWebViewManager());
        return viewManagers;
    }
}
