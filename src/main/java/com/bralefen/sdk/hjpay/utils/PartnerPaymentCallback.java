/*
 * Receives the outcome of a partner payment started by PayHelper. If the reported order id matches
 * the one this callback was created with, it asks for wallet info so that a charge-result event
 * follows.
 */
package com.bralefen.sdk.hjpay.utils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjpay.PartnerPaymentApi;

final class PartnerPaymentCallback implements PartnerResultCallback {

    PartnerPaymentCallback(String orderId) {
        this.orderId = orderId;
    }

    final String orderId;

    @Override
    public void onSuccess(Object o) {
        checkPaymentResult((String) o);
    }

    public void checkPaymentResult(final String orderId) {
        LogUtils.d("PayHelper", "call partner payment success");
        // The match ignores case; a null or different id from onSuccess skips the wallet request.
        if (this.orderId.equalsIgnoreCase(orderId)) {
            PartnerPaymentApi.requestWalletInfo(new ChargeResultRequestListener(this));
        }
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        LogUtils.d("PayHelper", "call partner payment failed，" +
                " errCode=" + errCode + ", errMsg=" + errMsg);
    }

}
