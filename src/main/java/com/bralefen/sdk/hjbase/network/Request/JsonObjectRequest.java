/*
 * Parses a response body into a JSONObject and hands the result or the failure to main-thread
 * tasks through postOnMain. Nothing is parsed or reported when no listener is set. A null response
 * becomes failure type 1, and an unreadable or malformed body becomes failure type 2.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends HttpRequest<JSONObject> {

    public JsonObjectRequest(String url, HttpListener listener) {
        this(0, url, listener);
    }

    public JsonObjectRequest(int method, String url, HttpListener listener) {
        super(method, url, listener);
    }

    @Override
    public void onResponse(Response response) {
        if (mListener != null) {
            if (response == null) {
                onFailure(new HttpError("", 1));
            } else {
                JSONObject object = null;
                Exception ex = null;
                try {
                    // string() reads the whole body into memory; a read error and invalid JSON
                    // both land in ex, so only one failure path follows.
                    object = JSONObjectInstrumentation.init(response.body().string());
                } catch (JSONException | IOException e) {
                    ex = e;
                }
                if (ex != null) {
                    LogUtils.printStackTrace(ex);
                    onFailure(new HttpError("", 2));
                } else {
                    onResponse(object);
                }
            }
        }
    }

    /**
     * Posts without checking the listener, because the only call in this class comes after that
     * check.
     */
    protected void onResponse(JSONObject response) {
        postOnMain(new JsonObjectSuccessTask(this, response));
    }

    @Override
    public void onFailure(HttpError error) {
        if (mListener != null) {
            postOnMain(new JsonObjectFailureTask(this, error));
        }
    }
}
