/*
 * Carries an upload request's HttpError to its listener's onFailure.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

/**
 * Main-thread task that delivers the UploadFileRequest's failure if the listener is still set.
 */
class UploadFailureTask implements Runnable {
    final UploadFileRequest request;
    final HttpError error;

    UploadFailureTask(UploadFileRequest request, HttpError error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        // Read at run time, so an upload whose listener was cleared in the meantime reports
        // nothing.
        if (request.mListener != null) {
            request.mListener.onFailure(error);
        }
    }
}
