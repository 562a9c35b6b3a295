/*
 * Turns an HTTP response into its raw body stream for the listener; a null response is reported
 * through the inherited onFailure as failure type 1.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import java.io.InputStream;

import okhttp3.Response;

public class InputStreamRequest extends HttpRequest<InputStream> {

    public InputStreamRequest(String url, HttpListener listener) {
        this(0, url, listener);
    }

    public InputStreamRequest(int method, String url, HttpListener listener) {
        super(method, url, listener);
    }

    @Override
    public void onResponse(Response response) {
        if (mListener != null) {
            if (response == null) {
                onFailure(new HttpError("", 1));
            } else {
                // The stream is passed on unread, straight to the listener on the thread that
                // called onResponse, with no postOnMain hop as the sibling requests use.
                InputStream is = response.body().byteStream();
                mListener.onResponse(is);
            }
        }
    }
}
