/*
 * Request listener tied to one RankFragment. A parsed reply goes to onRankLoaded, while a failure
 * is only logged under the RankFragment tag with its errno, message and error.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

/**
 * Hands a loaded rank list to its page; a failure leaves the page as it was.
 */
class RankListListener implements ModelRequestListener<RankListBean> {

	final RankFragment fragment;

	RankListListener(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(RankListBean result) {
		fragment.onRankLoaded(result);
	}

	@Override
	public void onFailure(HttpError e, int errno, String msg) {
		LogUtils.e("RankFragment", "load rank failed, errno=" + errno + ", errmsg=" + msg, e);
	}
}
