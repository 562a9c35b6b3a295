/*
 * Reads a JSON check response for a SecretLiveView and decides whether to hand off to watching,
 * enter with stream details, or report failure. handleCheckResponse reads the data object. With
 * type 2 while view.liveState is set, it calls onWatch. With authorized "Y" and a live object, it
 * passes sn, m3u8 and the relay channel and usign to onVerified and hides the view. Other
 * responses that have a data object reach onFailure, which handles errno 1752 on its own path or
 * otherwise reacts by the view's privacy type. Both methods clear view.requesting first.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.view.View;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.liveinteract.secretlive.bean.PrivacyInfo;

import org.json.JSONException;
import org.json.JSONObject;

class WatchLiveCheckListener implements JsonRequestListener {

    final SecretLiveView view;

    WatchLiveCheckListener(SecretLiveView view) {
        this.view = view;
    }

    @Override
    public void onResponse(Object result) {
        handleCheckResponse((JSONObject) result);
    }

    public void handleCheckResponse(JSONObject authInfo) {
        LogUtils.d("SecretLiveView", "gotoWatchLiveByCheck:onResponse:response:", authInfo);
        // The flag is reset before the gone and null checks, so it is cleared whatever happens to
        // the response below.
        view.requesting = false;
        if (view.isActivityGone()) {
            return;
        }
        if (authInfo == null) {
            return;
        }
        JSONObject res = null;
        try {
            // getJSONObject throws when data is missing or is not an object. The catch leaves res
            // null, and the method then returns without calling onFailure.
            res = authInfo.getJSONObject("data");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (res == null) {
            return;
        }
        try {
            if (res.has("type")) {
                int type = res.optInt("type");
                // Type 2 stops here only when view.liveState is true; otherwise the authorized
                // check still runs.
                if (view.liveState && type == 2) {
                    if (view.privacyCallBack != null) {
                        view.privacyCallBack.onWatch();
                    }
                    return;
                }
            }
            if (res.has("authorized")) {
                // authorized "Y" without a live key leaves the try and ends in onFailure with a
                // null message. Any other authorized value fails with a fixed message.
                if ("Y".equals(res.optString("authorized"))) {
                    if (res.has("live")) {
                        JSONObject live = res.getJSONObject("live");
                        String sn = live != null ? live.optString("sn") : null;
                        String m3u8 = live != null ? live.optString("m3u8") : null;
                        if (view.privacyCallBack != null) {
                            // channel and usign stay empty strings when focusInfo has no relay.
                            String channel = "";
                            String usign = "";
                            if (view.focusInfo.relay!=null) {
                                channel =  view.focusInfo.relay.channel;
                                usign = view.focusInfo.relay.usign;
                            }
                            view.privacyCallBack.onVerified(sn, m3u8,channel,usign);
                        }
                        // The view is hidden even when privacyCallBack is null. The LEVEL branch
                        // in onFailure makes it visible again.
                        view.setVisibility(View.GONE);
                        return;
                    }
                } else {
                    onFailure(null, -1, "权限不足");
                    return;
                }
            }
        } catch (Exception e) {
        }
        // Reached whenever the try block did not return, including after a swallowed exception
        // such as a JSONException from getJSONObject("live"); the message is null.
        onFailure(null, -1, null);
    }

    @Override
    public void onFailure(HttpError e, int errno, String msg) {
        LogUtils.d("SecretLiveView", "gotoWatchLiveByCheck:onFailure:e:", e, "errno:", errno, "msg:", msg);
        view.requesting = false;
        if (view.isActivityGone()) {
            return;
        }
        // 用户被主播拉黑
        if (errno == 1752) {
            ToastUtils.showShort(view.context, "您已被主播拉黑");
            if (view.privacyCallBack != null) {
                view.privacyCallBack.onClose();
            }
        } else {
            // For other errno values, PASSWORD shows the password error, LEVEL makes the view
            // visible, and any other type changes nothing. In every case the error is then
            // forwarded to onError when a callback exists.
            if (view.privacyInfo.privacy_type == PrivacyInfo.PrivacyType.PASSWORD) {
                view.showPasswordError();
            } else if (view.privacyInfo.privacy_type == PrivacyInfo.PrivacyType.LEVEL) {
                view.setVisibility(View.VISIBLE);
            }
            if (view.privacyCallBack != null) {
                view.privacyCallBack.onError(e, errno, msg);
            }
        }
    }

}
