/*
 * Bridges JS payment calls to WeChat and union pay, keeping the caller's promise in a static field
 * until a result arrives. The constructor subscribes the module to the default EventBus, so
 * onWXPayCompleted receives each WXPayCompletedEvent. It resolves with the event text on errCode
 * 0, otherwise rejects with the code as a string, and then clears the field.
 */
package com.pay.module;

import com.drasatra.a.app.MyApplication;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.pay.YNBroadcast;
import com.pay.event.WXPayCompletedEvent;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Pay module "PayModule": one payment is pending at a time; its promise is settled by the WeChat
 * pay result (WXPayCompletedEvent) or by the union-pay result broadcast (YNBroadcast).
 */
public class PayModule extends ReactContextBaseJavaModule {

	/** The pending payment's promise; whoever settles it clears it. */
	public static Promise promise;

	public PayModule(ReactApplicationContext reactContext) {
		super(reactContext);
		// This registration is what routes WeChat results to onWXPayCompleted; every module
		// instance that is built registers itself.
		EventBus.getDefault().register(this);
	}

	@Override
	public String getName() {
		return "PayModule";
	}

	/**
	 * WeChat pay with the order the server signed (keys as WeChat's unified order answer names
	 * them); sent through the application's WeChat handle.
	 */
	@ReactMethod
	public void wxPay(ReadableMap order, Promise promise) {
		PayReq req = new PayReq();
		req.appId = order.getString("appid");
		req.partnerId = order.getString("partnerid");
		req.prepayId = order.getString("prepayid");
		req.nonceStr = order.getString("noncestr");
		req.timeStamp = order.getString("timestamp");
		req.packageValue = order.getString("package");
		req.sign = order.getString("sign");
		// Stored before sendReq so that a result arriving quickly finds it. A second call before
		// any result replaces the earlier promise, which is then never settled.
		PayModule.promise = promise;
		MyApplication.getInstance().api.sendReq(req);
	}

	/** Union pay: the result comes back as the "com.ds.pay.ynpay" broadcast. */
	@ReactMethod
	public void ynPay(Promise promise) {
		PayModule.promise = promise;
		YNBroadcast.getInstance().initBrinetecPayBroadcastReceiver(getReactApplicationContext());
	}

	@Subscribe
	public void onWXPayCompleted(WXPayCompletedEvent event) {
		// A null promise means nothing is pending, for example when a result comes after an
		// earlier one already settled it; the event is then ignored.
		if (promise != null) {
			if (event.errCode == 0) {
				promise.resolve(event.text);
			} else {
				// For example, a cancel arrives as code "-2", with the event text as the message.
				promise.reject(String.valueOf(event.errCode), event.text);
			}
			promise = null;
		}
	}
}
