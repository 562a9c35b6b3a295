/*
 * Takes the server reply that carries a file's URL after upload and routes it by type. For
 * "hj-img", each reply adds one URL to the shared task and raises its finished count, then reports
 * progress and, once complete, success. For "hj-video", the URL is stored and success is reported
 * at once. Request failures and parse errors both reach the callback as error code 3.
 */
package com.bralefen.sdk.liveplay.record.uploadS3;

import android.text.TextUtils;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

import org.json.JSONObject;

class UrlResponseListener implements ModelRequestListener {
    final UploadS3Manager.UploadCallback callback;
    final String tag;
    final UploadS3Manager uploader;
    final UploadS3Manager.UploadTask task;
    final String type;

    UrlResponseListener(UploadS3Manager uploader, String type, UploadS3Manager.UploadTask task, UploadS3Manager.UploadCallback callback, String tag) {
        this.uploader = uploader;
        this.type = type;
        this.task = task;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((BaseBean) response);
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        if (this.callback != null) {
            this.callback.onError(error, 3);
        }
    }

    public void handleResponse(BaseBean response) {
        if (response != null) {
            try {
                JSONObject jo = JSONObjectInstrumentation.init(response.data);
                // optString returns "" when "url" is absent, so an empty URL is still recorded.
                String fileUrl = "";
                if (jo != null) {
                    fileUrl = jo.optString("url");
                }
                // Any other type string matches neither branch, so the reply is dropped without a
                // callback.
                if (TextUtils.equals(this.type, "hj-img")) {
                    if (this.task != null) {
                        this.task.increaseFinishedCount();
                        this.task.addUrl(fileUrl);
                        // Progress is reported only when the task has more than one file; for
                        // example, with 3 images the second reply reports (2, 3).
                        if (!(this.callback == null || this.task.getTotalCount() <= 1)) {
                            this.callback.onProgress(this.task.getFinishedCount(), this.task.getTotalCount());
                        }
                        // Success fires on the reply that makes isFinished true, after that
                        // reply's URL has been added.
                        if (this.task.isFinished() && this.callback != null) {
                            this.callback.onSuccess(this.task);
                        }
                    }
                } else if (TextUtils.equals(this.type, "hj-video")) {
                    if (this.task != null) {
                        this.task.addUrl(fileUrl);
                    }
                    if (this.callback != null) {
                        this.callback.onSuccess(this.task);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (this.callback != null) {
                    this.callback.onError(new HttpError("解析失败"), 3);
                }
                LogUtils.f("UploadS3Manager", this.tag + " geturl解析失败");
            }
        }
    }
}
