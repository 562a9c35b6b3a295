/*
 * Handles a JSON network response for a SecretLiveView and turns it into a toast, a
 * privacyCallBack call, or a call to view.checkPrivacyAndWatch(). onResponse casts the result to
 * JSONObject and passes it to handleBuyResult. A failed request and a body that is not successful
 * both end in onFailure, which shows the given message or a default toast. Both paths clear
 * view.requesting first and then do nothing more once view.isActivityGone() reports true.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;

import org.json.JSONObject;

class BuyTicketListener implements JsonRequestListener {

    final SecretLiveView view;

    BuyTicketListener(SecretLiveView view) {
        this.view = view;
    }

    @Override
    public void onResponse(Object result) {
        handleBuyResult((JSONObject) result);
    }

    public void handleBuyResult(JSONObject response) {
        // The flag is cleared before the activity check, so it is reset even when the view is gone
        // and nothing else runs.
        view.requesting = false;
        if (view.isActivityGone()) {
            return;
        }
        LogUtils.d("SecretLiveView", "buy-result:" + response);
        // Each errno value listed below ends the method with its own toast or callback; any other
        // errno falls through to the data.status check.
        if (response.has("errno")) {
            int errno = response.optInt("errno");
            if (errno == 1503) {
                ToastUtils.showShort(view.context, "购买失败，该直播已结束。");
                if (view.privacyCallBack != null) {
                    view.privacyCallBack.onWatch();
                }
                return;
            } else if (errno == 1504) {
                ToastUtils.showShort(view.context, "直播不存在");
                if (view.privacyCallBack != null) {
                    view.privacyCallBack.onClose();
                }
                return;
            } else if (errno == 2001) {
                // errno 2001 is treated like success: it goes straight to checkPrivacyAndWatch
                // with no toast.
                view.checkPrivacyAndWatch();
                return;
            } else if (errno == 1112) {
                ToastUtils.showShort(view.context, "您已被主播拉黑");
                if (view.privacyCallBack != null) {
                    view.privacyCallBack.onClose();
                }
                return;
            } else if (errno == 2202) {
                ToastUtils.showShort(AppConfig.getAppContext(), "余额不足，请充值");
                return;
            } else if (errno == 2210) {
                ToastUtils.showShort(AppConfig.getAppContext(), "账号由于安全问题被冻结或锁定，请联系客服");
                return;
            } else if (errno == 2211) {
                ToastUtils.showShort(AppConfig.getAppContext(), "播主账号异常，门票购买失败");
                return;
            } else if (errno == 1104) {
                ToastUtils.showShort(AppConfig.getAppContext(), "登录信息无效，请重新登录");
                return;
            }
        }
        // Success needs a data object whose status is true. A missing data key, or a status that
        // is false or absent, goes to onFailure with a null message, so the default toast shows.
        if (!response.has("data") || !response.optJSONObject("data").optBoolean("status")) {
            onFailure(null, -1, null);
        } else {
            view.checkPrivacyAndWatch();
        }
    }

    @Override
    public void onFailure(HttpError e, int errno, String msg) {
        view.requesting = false;
        if (view.isActivityGone()) {
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so both show the default text.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(view.context, msg);
        } else {
            ToastUtils.showShort(view.context, "门票购买失败，请重试");
        }
    }

}
