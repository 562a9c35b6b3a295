/*
 * Delivers a response body as a string, unwrapping the data member of a JSON envelope when errno
 * is 0, and posts the result or the failure to the main thread. Subclasses change the decoding by
 * overriding parseString. A null result from it becomes failure type 2, and a null response
 * becomes failure type 1.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StringRequest extends HttpRequest<String> implements KeepProguard {

    public StringRequest(String url, HttpListener listener) {
        this(0, url, listener);
    }

    public StringRequest(int method, String url, HttpListener listener) {
        super(method, url, listener);
    }

    @Override
    public void onResponse(Response response) {
        if (mListener != null) {
            if (response == null) {
                onFailure(new HttpError("", 1));
            } else {
                String ex = parseString(response);
                if (ex == null) {
                    onFailure(new HttpError("", 2));
                } else {
                    onResponse(ex);
                }
            }
        }
    }

    protected String parseString(Response response) {
        if (response == null) {
            return null;
        }
        String result = null;
        try {
            result = response.body().string();
            try {
                // For example, {"errno":0,"data":"abc"} yields abc. A nonzero errno, a missing
                // errno or a non-JSON body keeps the whole body, since the JSONException is only
                // printed. If data is missing, getString throws before the assignment, so the body
                // is kept there too.
                JSONObject jsonObject = JSONObjectInstrumentation.init(result);
                if (jsonObject.getInt("errno") == 0) {
                    result = jsonObject.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure yields null, which onResponse turns into failure type 2.
            result = null;
        }
        return result;
    }

    protected void onResponse(String response) {
        postOnMain(new StringSuccessTask(this, response));
    }

    @Override
    public void onFailure(HttpError error) {
        if (mListener != null) {
            postOnMain(new StringFailureTask(this, error));
        }
    }
}
