/*
 * Receives a model request's outcome: either the parsed bean, or the HTTP error together with the
 * server's error number and message.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

/**
 * Listener of a ModelRequest. Its type argument names the bean the reply is parsed into, so a
 * listener class must bind it (implements ModelRequestListener&lt;FocusInfo&gt;).
 */
public interface ModelRequestListener<T> {

    void onResponse(T response);

    void onFailure(HttpError error, int errno, String errmsg);
}
