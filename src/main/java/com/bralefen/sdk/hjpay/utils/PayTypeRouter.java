/*
 * Listener that turns the chosen pay method into navigation by passing it to PayHelper, together
 * with the context it was built with.
 */
package com.bralefen.sdk.hjpay.utils;

import android.content.Context;

/**
 * Opens the payment screen of the pay method once it is known.
 */
class PayTypeRouter implements PayTypeInitialListener {

    final Context context;

    PayTypeRouter(Context context) {
        this.context = context;
    }

    @Override
    public void onInit(int payMethod) {
        PayHelper.gotoPaymentByMethod(context, payMethod);
    }
}
