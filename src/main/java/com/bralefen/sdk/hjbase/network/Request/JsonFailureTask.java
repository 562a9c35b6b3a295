/*
 * Carries a failure, with its numeric type and message, to a JsonRequest's JSON listener as a
 * Runnable, so the delivery can run on another thread.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

class JsonFailureTask implements Runnable {
    final HttpError error;
    final JsonRequest request;
    final int errorType;
    final String errorMessage;

    JsonFailureTask(JsonRequest request, HttpError error, int errorType, String errorMessage) {
        this.request = request;
        this.error = error;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, not when it is built, so a listener cleared in
        // between receives nothing.
        if (request.mJsonListener != null) {
            request.mJsonListener.onFailure(error, errorType, errorMessage);
        }
    }
}
