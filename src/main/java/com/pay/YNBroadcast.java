/*
 * Delivers a payment result broadcast to PayModule's pending promise. One shared YNBroadcast
 * builds a receiver on demand and registers it for the com.ds.pay.ynpay action. On the first
 * matching broadcast the receiver parses the JSON result and resolves or rejects
 * PayModule.promise. It then unregisters itself and drops its reference, so the next init call
 * registers a fresh receiver.
 */
package com.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.pay.module.PayModule;

import org.json.JSONObject;

/**
 * 广播接收类
 */
public class YNBroadcast {

	public static final String BROADCAST_PAY_END = "com.ds.pay.ynpay";

	/**
	 * Created on the first getInstance call and reused afterward.
	 */
	private static YNBroadcast ynBroadcast;

	private BroadcastReceiver brinetecPayBroadcastReceiver;

	public static YNBroadcast getInstance() {
		if (null == ynBroadcast) {
			ynBroadcast = new YNBroadcast();
		}
		return ynBroadcast;
	}

	private void registerBrinetecPayBroadcastReceiver(Context context) {

		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_PAY_END);
		filter.addCategory(Intent.CATEGORY_DEFAULT);

		// From Android 13 on, a runtime receiver must state whether it is exported; this one is
		// registered not exported, so only the app itself can deliver the result. Before that it
		// asks senders for the app's own signature permission, to the same end.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(brinetecPayBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(brinetecPayBroadcastReceiver, filter,
					context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	public void initBrinetecPayBroadcastReceiver(final Context context) {
		// Setup is skipped while a receiver is still waiting, so repeated calls before a result do
		// not register twice.
		if (null == brinetecPayBroadcastReceiver) {
			brinetecPayBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					// A mismatched action returns before the try, so the finally block does not
					// run and the receiver stays registered.
					if (!BROADCAST_PAY_END.equals(action)) {
						Log.e("test", "接收到广播，但与注册的名称不一致[" + action + "]");
						return;
					}

					Bundle bundle = intent.getExtras();
					// The result is JSON text in the upPay.Rsp extra, read for its respCode and
					// respDesc fields.
					String extra = bundle.getString("upPay.Rsp");
					Log.i("test", "接收到广播内容：" + extra);

					try {
						JSONObject tempJson = JSONObjectInstrumentation.init(extra);
						String tempRespCode = tempJson.getString("respCode");
						String respDesc = tempJson.getString("respDesc");
						// "0000" resolves with respDesc; any other code rejects with code "0" and
						// respDesc. Setting the promise to null keeps a later broadcast from
						// settling it again.
						if ("0000".equals(tempRespCode)) {
							if (PayModule.promise != null) {
								PayModule.promise.resolve(respDesc);
								PayModule.promise = null;
							}
						} else {
							if (PayModule.promise != null) {
								PayModule.promise.reject("0", respDesc);
								PayModule.promise = null;
							}
						}
					} catch (Exception e) {
						// A JSON error, such as a missing field, is shown as a toast and logged;
						// the promise is not settled on this path.
						Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
						Log.v("YNPay", e.getMessage());
					} finally {
						// Runs after both the success and the error path, making the receiver
						// one-shot.
						context.unregisterReceiver(this);
						brinetecPayBroadcastReceiver = null;
					}
				}
			};

			registerBrinetecPayBroadcastReceiver(context);
		}

	}
}
