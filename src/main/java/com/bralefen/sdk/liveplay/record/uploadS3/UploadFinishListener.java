/*
 * Handles the reply to an upload-finish HTTP request. A failed request reaches the callback as
 * error code 2. A JSON reply whose "is_finish" is true, when the task also reports itself
 * finished, starts a URL request on the uploader labelled "hj-video". Parse errors are only
 * printed, so the callback hears nothing in that case.
 */
package com.bralefen.sdk.liveplay.record.uploadS3;

import android.text.TextUtils;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;

import org.json.JSONException;
import org.json.JSONObject;

class UploadFinishListener implements HttpListener {
    final String type;
    final UploadS3Manager.UploadTask task;
    final UploadS3Manager.UploadCallback callback;
    final UploadS3Manager uploader;

    UploadFinishListener(UploadS3Manager uploader, UploadS3Manager.UploadTask task, String type, UploadS3Manager.UploadCallback callback) {
        this.uploader = uploader;
        this.task = task;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onFailure(HttpError error) {
        if (this.callback != null) {
            this.callback.onError(error, 2);
        }
    }

    public void handleResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jo = JSONObjectInstrumentation.init(response);
                // The server flag and the task's own state must both be true; if either is false,
                // no request starts and no callback fires.
                if (jo != null && jo.optBoolean("is_finish") && this.task != null && this.task.isFinished()) {
                    this.uploader.requestUrl("hj-video", this.type, this.task, this.callback);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }
}
