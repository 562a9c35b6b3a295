/*
 * Carries an upload request's JSON reply to its listener's onResponse.
 */
package com.bralefen.sdk.hjbase.network.Request;

import org.json.JSONObject;

/**
 * Main-thread task that delivers the UploadFileRequest's result if the listener is still set.
 */
class UploadSuccessTask implements Runnable {
    final UploadFileRequest request;
    final JSONObject response;

    UploadSuccessTask(UploadFileRequest request, JSONObject response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        // Checked at run time; a listener cleared after the upload finished gets no result.
        if (request.mListener != null) {
            request.mListener.onResponse(response);
        }
    }
}
