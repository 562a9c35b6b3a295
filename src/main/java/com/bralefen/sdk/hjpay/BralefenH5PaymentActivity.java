/*
 * Opens the shared web screen at a fixed charge page with a charge title, and adds no behaviour
 * beyond that fixed address.
 */
package com.bralefen.sdk.hjpay;

import android.content.Context;

import com.bralefen.sdk.hjbaseui.dispatch.ActivityH5Inner;

/**
 * The SDK's own web charge page, used when the partner sells no charge packs.
 */
public class BralefenH5PaymentActivity extends ActivityH5Inner {

    public static final String PAYMENT_URL = "http://h5.open.livesdk.example/payment/charge";

    public static void start(Context context) {
        open(context, BralefenH5PaymentActivity.class, PAYMENT_URL, "充值");
    }
}
