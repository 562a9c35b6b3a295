/*
 * Runnable that carries a failure, together with the server's errno and errmsg, to the main
 * thread, reading request.mModelListener only when it runs.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

/**
 * Main-thread task that delivers a failure with the server's errno and errmsg.
 */
class ModelFailureTask implements Runnable {
    final ModelRequest request;
    final HttpError error;
    final int errno;
    final String errmsg;

    ModelFailureTask(ModelRequest request, HttpError error, int errno, String errmsg) {
        this.request = request;
        this.error = error;
        this.errno = errno;
        this.errmsg = errmsg;
    }

    @Override
    public void run() {
        // If the listener was cleared before the task runs, the failure is dropped without a
        // callback.
        if (request.mModelListener != null) {
            request.mModelListener.onFailure(error, errno, errmsg);
        }
    }
}
