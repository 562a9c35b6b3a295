/*
 * Turns a count response into an int for the wrapped listener. The body in result.data is parsed
 * as JSON, its "count" field is read as text and parsed, and the number is passed on through
 * HttpApi.postResponse.
 */
package com.bralefen.sdk.liveplay.api;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpApi;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

import org.json.JSONObject;

final class CountListener implements ModelRequestListener<BaseBean> {

    final ModelRequestListener listener;

    CountListener(ModelRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(BaseBean result) {
        handleResponse(result);
    }

    public void handleResponse(BaseBean result) {
        try {
            JSONObject jsonObject = new JSONObject(result.data);
            // optString reads a string or a number, so both {"count":"12"} and {"count":12} give
            // 12. A missing or non-numeric count makes parseInt throw.
            int count = Integer.parseInt(jsonObject.optString("count"));
            HttpApi.postResponse(listener, count);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the steps above is reported as errno 2 with its stock message
            // instead of a response. This covers a null result, bad JSON and a bad count.
            onFailure(null, 2, HttpApi.getErrMsg(2));
        }
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        HttpApi.postFailure(listener, error, errno, errmsg);
    }
}
