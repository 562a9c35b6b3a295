/*
 * Reads a "count" from the reply data and posts a CountUpdater onto the view's message queue,
 * which applies it on the UI thread. Failed requests are ignored.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.app.Activity;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

import org.json.JSONObject;

class RecordCountListener implements ModelRequestListener {
    final LiveRecordView view;

    RecordCountListener(LiveRecordView view) {
        this.view = view;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((BaseBean) response);
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
    }

    public void handleResponse(BaseBean response) {
        // The context is cast to Activity, so the view must belong to an Activity; a reply that
        // arrives while it is finishing is dropped.
        if (view.getContext() != null && !((Activity) view.getContext()).isFinishing() && response != null) {
            try {
                JSONObject root = JSONObjectInstrumentation.init(response.data);
                if (root.has("count")) {
                    // The value is read as a string and parsed; a non-numeric count throws
                    // NumberFormatException, which is caught and printed below.
                    view.post(new CountUpdater(this, Integer.parseInt(root.optString("count"))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
