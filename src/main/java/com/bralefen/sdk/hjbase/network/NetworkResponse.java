/*
 * Wraps a successful okhttp Response. The body stays open until close is called, so the caller
 * must close it or the connection is not released.
 */
package com.bralefen.sdk.hjbase.network;

import java.io.InputStream;

import okhttp3.Response;

/**
 * Result of HttpClient.addRequestSync: the open body stream, which the caller reads and closes.
 */
public class NetworkResponse {

    private final Response mResponse;

    NetworkResponse(Response response) {
        mResponse = response;
    }

    public InputStream getInputStream() {
        return mResponse.body().byteStream();
    }

    public long getContentLength() {
        // okhttp returns -1 when the server sent no length.
        return mResponse.body().contentLength();
    }

    public void close() {
        mResponse.close();
    }
}
