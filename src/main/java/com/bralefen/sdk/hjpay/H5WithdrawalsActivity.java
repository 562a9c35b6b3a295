/*
 * Opens the shared web screen at a fixed withdrawal page, titled for withdrawal; the page does the
 * rest.
 */
package com.bralefen.sdk.hjpay;

import android.content.Context;

import com.bralefen.sdk.hjbaseui.dispatch.ActivityH5Inner;

/**
 * The SDK's web page for withdrawing income.
 */
public class H5WithdrawalsActivity extends ActivityH5Inner {

    public static final String WITHDRAWALS_URL = "http://h5.open.livesdk.example/payment/withdrawals";

    public static void start(Context context) {
        open(context, H5WithdrawalsActivity.class, WITHDRAWALS_URL, "提现");
    }
}
