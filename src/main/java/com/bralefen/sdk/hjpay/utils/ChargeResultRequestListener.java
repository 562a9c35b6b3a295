/*
 * Turns the wallet request made after a partner payment into a ChargeResult event on the event
 * bus. A response and a failure both end in the same event, with success set to true.
 */
package com.bralefen.sdk.hjpay.utils;

import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.bean.ChargeResult;
import com.bralefen.sdk.hjpay.wallet.WalletBean;

class ChargeResultRequestListener implements ModelRequestListener<WalletBean> {
    final PartnerPaymentCallback partnerCallback;

    ChargeResultRequestListener(PartnerPaymentCallback partnerCallback) {
        this.partnerCallback = partnerCallback;
    }

    @Override
    public void onResponse(WalletBean t) {
        handleWalletResult(t);
    }

    public void handleWalletResult(WalletBean walletBean) {
        postChargeSuccess();
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        postChargeSuccess();
    }

    /**
     * Each call posts a new event object, so subscribers receive one event per wallet request
     * outcome.
     */
    private void postChargeSuccess() {
        ChargeResult result = new ChargeResult();
        result.success = true;
        EventBusManager.post(result);
    }
}
