/*
 * Partner share result for the top bar. Both outcomes are only logged under the DetailTopBar tag,
 * with the errno and message added on failure.
 */
package com.bralefen.sdk.liveplay.detail.view;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;

/**
 * Result of the partner's share started from the top bar; the screen does not change with it.
 */
class ShareResultCallback implements PartnerResultCallback<Object> {

    final DetailTopBar topBar;

    ShareResultCallback(DetailTopBar topBar) {
        this.topBar = topBar;
    }

    @Override
    public void onSuccess(Object result) {
        LogUtils.d("DetailTopBar", "share success");
    }

    @Override
    public void onFailure(int errno, String msg) {
        LogUtils.d("DetailTopBar", "share failed: " + errno + " " + msg);
    }
}
