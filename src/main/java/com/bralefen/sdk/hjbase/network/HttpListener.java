/*
 * Typed outcome of one request: a parsed result of type T, or an HttpError describing the failure.
 */
package com.bralefen.sdk.hjbase.network;

/**
 * Result of one HttpRequest; the request classes call it on the main thread (InputStreamRequest
 * excepted).
 */
public interface HttpListener<T> {

    void onResponse(T response);

    void onFailure(HttpError error);
}
