/*
 * Host hook that pays the given order and reports a string result.
 */
package com.bralefen.sdk.hjbase.env;

public interface PartnerPaymentCallback extends PartnerCallback {

    void onPartnerPayment(String orderId, PartnerResultCallback<String> callback);
}
