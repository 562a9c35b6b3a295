/*
 * A partner result callback that discards both success and failure, for calls whose outcome the
 * detail screen does not use.
 */
package com.bralefen.sdk.liveplay.detail;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;

class NoopResultCallback implements PartnerResultCallback<Object> {

	final DetailBaseActivity detailActivity;
	
	NoopResultCallback(DetailBaseActivity detailActivity) {
		this.detailActivity = detailActivity;
	}

	@Override
	public void onSuccess(Object response) {
	}

	@Override
	public void onFailure(int errno, String msg) {
	}
}
