/*
 * Decides which payment method the pay helper uses from the charge-pack response and reports it to
 * a waiting listener. On a response, the loading flag shared with PayHelper is cleared and the
 * static payment method is set, so later payment launches reuse it without another request. On a
 * failure only the flag is cleared, and a toast is shown if one was asked for.
 */
package com.bralefen.sdk.hjpay.utils;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.Utils;
import com.bralefen.sdk.hjpay.bean.ChargePackBean;

final class ChargePackRequestListener implements ModelRequestListener<ChargePackBean> {
    final PayTypeInitialListener listener;
    final boolean showErrorTip;

    ChargePackRequestListener(PayTypeInitialListener listener, boolean showErrorTip) {
        this.listener = listener;
        this.showErrorTip = showErrorTip;
    }

    @Override
    public void onResponse(ChargePackBean t) {
        handleChargePacks(t);
    }

    public void handleChargePacks(ChargePackBean response) {
        LogUtils.d("PayHelper", "initPayType:partner:onResponse:response:", response);
        // Cleared first so that a later initPayType call can start a new request.
        PayHelper.payTypeLoading = false;
        if (response == null || Utils.isListEmpty(response.pack_list)) {
            //没有伙伴支付商品,使用花椒支付
            PayHelper.payMethod = PayHelper.PAY_METHOD_BRALEFEN;
        } else {
            //伙伴支付方式
            PayHelper.payMethod = PayHelper.PAY_METHOD_PARTNER;
        }
        if (listener != null) {
            listener.onInit(PayHelper.payMethod);
        }
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        LogUtils.d("PayHelper", "initPayType:partner:onFailure:errno:", errno, "msg:", msg);
        // payMethod is left unchanged, so if it was still PAY_METHOD_NONE the next
        // gotoPaymentActivity call requests again; the listener is not called.
        PayHelper.payTypeLoading = false;
        if (showErrorTip) {
            ToastUtils.showShort(AppConfig.getAppContext(), R.string.hj_ui_payment_request_goods_info_failed);
        }
    }
}
