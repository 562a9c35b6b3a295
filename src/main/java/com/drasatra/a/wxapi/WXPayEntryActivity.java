/*
 * Receives WeChat Pay results: the WeChat SDK launches this activity, and handleIntent dispatches
 * the intent to onReq or onResp. onResp turns a payment response's errCode into a status text,
 * posts a WXPayCompletedEvent on the default EventBus, and closes the activity.
 */
package com.drasatra.a.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.drasatra.a.R;
import com.drasatra.a.util.log.L;
import com.pay.event.WXPayCompletedEvent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		L.v("WXPayEntryActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_wx);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), WXPayEntryActivity.this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		L.v();
		super.onNewIntent(intent);
		// The activity can be reused for a later result, so the new intent is stored and
		// dispatched here as well.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		L.v();
	}

	@Override
	public void onResp(BaseResp resp) {
		L.v();
		String result = "";
		Log.i("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		// 5: 微信支付回调
		if (resp.getType() == 5) {
			switch (resp.errCode) {
				case 0:
					result = "交易成功";
					break;
				case -1:
					result = "交易失败";
					break;
				case -2:
					result = "交易取消";
					break;
				case -4:
					result = "交易拒绝";
					break;
				default:
					result = "交易异常";
					break;
			}
			EventBus.getDefault().post(new WXPayCompletedEvent("WxPay", resp.errCode,result));
			finish();
		}
	}

}
