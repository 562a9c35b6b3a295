/*
 * Runnable posted for a JsonObjectRequest failure. It holds the request rather than its listener,
 * so the listener is read only when the task runs.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

/**
 * Main-thread task that delivers the JsonObjectRequest's failure if the listener is still set.
 */
class JsonObjectFailureTask implements Runnable {
    final JsonObjectRequest request;
    final HttpError error;

    JsonObjectFailureTask(JsonObjectRequest request, HttpError error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        // If the listener was cleared after posting, the failure is dropped.
        if (request.mListener != null) {
            request.mListener.onFailure(error);
        }
    }
}
