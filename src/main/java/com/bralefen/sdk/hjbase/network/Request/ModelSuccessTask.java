/*
 * Carries a parsed bean from the network side to the request's model listener.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.base.BaseBean;

/**
 * Main-thread task that delivers the parsed bean if the listener is still set.
 */
class ModelSuccessTask implements Runnable {
    final ModelRequest request;
    final BaseBean bean;

    ModelSuccessTask(ModelRequest request, BaseBean bean) {
        this.request = request;
        this.bean = bean;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, not when the task was made, so clearing it
        // before then drops the delivery.
        if (request.mModelListener != null) {
            request.mModelListener.onResponse(bean);
        }
    }
}
