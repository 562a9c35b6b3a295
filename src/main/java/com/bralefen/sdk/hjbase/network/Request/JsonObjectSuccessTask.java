/*
 * Runnable posted for a JsonObjectRequest result. It holds the request rather than its listener,
 * so the listener is read only when the task runs.
 */
package com.bralefen.sdk.hjbase.network.Request;

import org.json.JSONObject;

/**
 * Main-thread task that delivers the JsonObjectRequest's result if the listener is still set.
 */
class JsonObjectSuccessTask implements Runnable {
    final JsonObjectRequest request;
    final JSONObject response;

    JsonObjectSuccessTask(JsonObjectRequest request, JSONObject response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        // If the listener was cleared after posting, the result is dropped.
        if (request.mListener != null) {
            request.mListener.onResponse(response);
        }
    }
}
