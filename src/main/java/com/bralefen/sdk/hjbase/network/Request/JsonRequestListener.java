/*
 * Receives a JsonRequest's result: the parsed object as an Object, or an HttpError with an error
 * number and a message.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

/**
 * Listener of a JsonRequest; onResponse gets the reply's whole JSON object (errno, errmsg, data).
 */
public interface JsonRequestListener {

    void onResponse(Object result);

    void onFailure(HttpError error, int errno, String errmsg);
}
