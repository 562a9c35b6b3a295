/*
 * Wraps the payment screens' two server calls. The wallet read is handed straight to the shared
 * user HTTP manager. The charge builds its own request on a fixed endpoint and queues it on the
 * shared HTTP client. Both return the queued task and answer through the caller's listener.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.hjbase.UserHttpManager;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpTask;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjpay.wallet.WalletBean;

/**
 * Server calls of the payment screens: the wallet after a charge, and the charge order itself.
 */
public class PartnerPaymentApi {

    /**
     * Built once at class load from the API host, with the payment module and charge method in the
     * query.
     */
    public static final String CHARGE_URL = HttpConstant.API_HOST + "?sdk_module=payment&sdk_method=charge.pay";

    public static HttpTask requestWalletInfo(ModelRequestListener<WalletBean> listener) {
        return UserHttpManager.getInstance().getWallet(listener);
    }

    /**
     * Charges amount (a pack's id when packId is set) paid through payType; the reply says
     * whether it was paid.
     */
    public static HttpTask charge(String packId, long amount, int payType, ModelRequestListener<BaseBean> listener) {
        ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(1, CHARGE_URL, listener);
        // With a null packId no packid field is sent, so the request carries only amount and
        // paytype.
        if (packId != null) {
            request.addPostParameter("packid", packId);
        }
        // Numbers go out as decimal text: amount 600 and payType 2 become "600" and "2".
        request.addPostParameter("amount", String.valueOf(amount));
        request.addPostParameter("paytype", String.valueOf(payType));
        return HttpClient.addRequest(request);
    }
}
