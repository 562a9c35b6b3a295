/*
 * Parses the reply on HttpClient's worker thread, then uses postOnMain to post either a
 * JsonResponseTask or, through onFailure, a JsonFailureTask to the main thread, so a cancelled
 * request delivers nothing.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpApi;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the reply into one JSON object and hands the whole object, errno included, to its
 * JsonRequestListener on the main thread; the listener reads errno itself.
 */
public class JsonRequest extends HttpRequest<JSONObject> {

    final JsonRequestListener mJsonListener;

    public JsonRequest(int method, String url, JsonRequestListener listener) {
        // The inherited mListener stays null; every result goes through mJsonListener instead.
        super(method, url, null);
        mJsonListener = listener;
    }

    @Override
    public void onResponse(Response response) {
        // With no listener, the body is neither read nor parsed.
        if (mJsonListener == null) {
            return;
        }
        if (response == null) {
            // 1 is HttpError.TYPE_NO_RESPONSE; the 2 below is TYPE_PARSE.
            onFailure(new HttpError(HttpApi.getErrMsg(1), 1));
            return;
        }
        JSONObject object = parseJsonObj(response);
        if (object == null) {
            onFailure(new HttpError(HttpApi.getErrMsg(2), 2));
        } else {
            postOnMain(new JsonResponseTask(this, object));
        }
    }

    /** Null when the body cannot be read or is no JSON object. */
    protected JSONObject parseJsonObj(Response response) {
        if (response == null) {
            return null;
        }
        try {
            // body().string() reads the whole body into memory and closes it. Text that is not a
            // JSON object, such as an array or an HTML page, throws JSONException and yields null.
            return JSONObjectInstrumentation.init(response.body().string());
        } catch (JSONException | IOException e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }

    @Override
    public void onFailure(HttpError error) {
        if (mJsonListener != null) {
            // The error type doubles as errno and the message as errmsg, so a parse failure
            // arrives as errno 2.
            postOnMain(new JsonFailureTask(this, error, error.getErrorType(), error.getMessage()));
        }
    }
}
