/*
 * Routes a payment request to the partner payment screen, the host's partner-payment callback or
 * the H5 payment page. The route is kept in the static payMethod, which starts as PAY_METHOD_NONE
 * and is filled in by ChargePackRequestListener after initPayType loads the charge packs. Until
 * then, gotoPaymentActivity starts that load and hands the result to a PayTypeRouter.
 * payTypeLoading, shared with the listener, keeps at most one load in flight.
 */
package com.bralefen.sdk.hjpay.utils;

import android.content.Context;
import android.content.Intent;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjpay.H5WithdrawalsActivity;
import com.bralefen.sdk.hjpay.BralefenH5PaymentActivity;
import com.bralefen.sdk.hjpay.PartnerPaymentActivity;
import com.bralefen.sdk.hjpay.PayTypeRequester;

/**
 * 支付帮助类
 *
 */
public class PayHelper {
    public final static int PAY_METHOD_NONE = -1;
    public final static int PAY_METHOD_BRALEFEN = 1;
    public final static int PAY_METHOD_PARTNER = 2;

    /**
     * Written by ChargePackRequestListener on a successful response; it stays NONE after failures.
     */
    static int payMethod = PAY_METHOD_NONE;
    static boolean payTypeLoading = false;

    /**
     * 启动支付页面
     */
    public static void gotoPaymentActivity(final Context context) {
        LogUtils.d("PayHelper", "gotoPaymentActivity:payMethod:", payMethod);
        // On the first launch the router is passed as the listener that receives onInit, with the
        // error toast enabled.
        if (payMethod == PAY_METHOD_NONE) {
            initPayTypeWithTip(new PayTypeRouter(context));
        } else {
            gotoPaymentByMethod(context, payMethod);
        }
    }

    static void gotoPaymentByMethod(Context context, int payMethod) {
        switch (payMethod) {
            case PAY_METHOD_PARTNER:
                gotoPartnerPayment(context);
                break;
            case PAY_METHOD_BRALEFEN:
                gotoBralefenPayment(context);
                break;
            default:
                gotoBralefenPayment(context);
                break;
        }
    }

    private static void gotoBralefenPayment(Context context) {
        // A host-registered partner callback takes over the Bralefen route, so the H5 page is used
        // only when none is set.
        if (SDKCore.getInstance().mPartnerPaymentCallback != null) {
            startPartnerPayment(context);
        } else {
            BralefenH5PaymentActivity.start(context);
        }
    }

    private static void gotoPartnerPayment(Context context) {
        Intent intent = new Intent(context, PartnerPaymentActivity.class);
        context.startActivity(intent);
    }

    private static void startPartnerPayment(Context context) {
        // The current time in milliseconds doubles as the order id; PartnerPaymentCallback
        // compares it with the id reported back.
        String orderId = String.valueOf(System.currentTimeMillis());

        SDKCore.getInstance().mPartnerPaymentCallback.onPartnerPayment(orderId,
                new PartnerPaymentCallback(orderId));
    }

    private static void initPayTypeWithTip(final PayTypeInitialListener initialListener) {
        initPayType(initialListener, true);
    }

    public static void initPayType(final PayTypeInitialListener initialListener,
                                   final boolean needErrorTip) {
        LogUtils.d("PayHelper", "initPayType:payType:", payMethod,
                "initialListener:", initialListener, "needErrorTip:", needErrorTip);
        final ChargePackRequestListener requestListener = new ChargePackRequestListener(initialListener, needErrorTip);
        // While a load is in flight, the new listener is dropped and never receives onInit.
        if (!payTypeLoading) {
            PayTypeRequester requester = new PayTypeRequester();
            requester.requestChargePacks(requestListener);
            payTypeLoading = true;
        }
    }

    public static void gotoWithdrawalsActivity(Context context) {
        H5WithdrawalsActivity.start(context);
    }

}
