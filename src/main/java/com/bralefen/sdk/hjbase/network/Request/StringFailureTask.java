/*
 * Carries a string request's HttpError to its listener's onFailure.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

/**
 * Main-thread task that delivers the StringRequest's failure if the listener is still set.
 */
class StringFailureTask implements Runnable {
    final StringRequest request;
    final HttpError error;

    StringFailureTask(StringRequest request, HttpError error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        // Checked at run time, so a listener cleared before the task runs gets no failure call.
        if (request.mListener != null) {
            request.mListener.onFailure(error);
        }
    }
}
