/*
 * Fetches the partner's charge packs by queueing one request on the shared HTTP client against a
 * fixed payment endpoint; the parsed ChargePackBean reaches the caller's listener.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpTask;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.bean.ChargePackBean;

/**
 * Asks the server for the partner's charge packs; whether there are any decides the pay method.
 */
public class PayTypeRequester {

    public static final String CHARGE_PACKS_URL = HttpConstant.API_HOST + "?sdk_module=payment&sdk_method=charge.getPacks";

    public HttpTask requestChargePacks(ModelRequestListener<ChargePackBean> listener) {
        // No parameters are added here; the returned task is the one the client queued.
        ModelRequest<ChargePackBean> request = new ModelRequest<ChargePackBean>(0, CHARGE_PACKS_URL, listener);
        return HttpClient.addRequest(request);
    }
}
