/*
 * Carries a string request's text result to its listener's onResponse.
 */
package com.bralefen.sdk.hjbase.network.Request;


/**
 * Main-thread task that delivers the StringRequest's result if the listener is still set.
 */
class StringSuccessTask implements Runnable {
    final StringRequest request;
    final String response;

    StringSuccessTask(StringRequest request, String response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        // Checked when the task runs, so clearing the listener earlier cancels the delivery.
        if (request.mListener != null) {
            request.mListener.onResponse(response);
        }
    }
}
