/*
 * Supplies React Native with a single PayModule per call; building it also subscribes that module
 * to the default EventBus for WeChat pay results.
 */
package com.pay.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方支付js封装接口: registers the pay module.
 */
public class PayReactPackage implements ReactPackage {

	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
		List<NativeModule> modules = new ArrayList<>();
		modules.add(new PayModule(reactContext));
		return modules;
	}
}
