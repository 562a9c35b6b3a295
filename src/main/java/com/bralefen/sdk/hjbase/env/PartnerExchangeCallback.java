/*
 * Host hook that pays an order for the given exchange amount and reports a string result.
 */
package com.bralefen.sdk.hjbase.env;

public interface PartnerExchangeCallback extends PartnerCallback {

    void onPartnerPayment(float exchangeHJB, String orderId, PartnerResultCallback<String> callback);
}
