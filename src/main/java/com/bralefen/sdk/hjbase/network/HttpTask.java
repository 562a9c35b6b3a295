/*
 * Links a request to its okhttp Call; the Call is null when the request could not be built.
 */
package com.bralefen.sdk.hjbase.network;

import okhttp3.Call;

/**
 * Handle of a queued request; cancel() stops it and drops any result not yet delivered.
 */
public class HttpTask {

    private final Call mCall;
    private final HttpRequest mRequest;

    HttpTask(Call call, HttpRequest request) {
        mCall = call;
        mRequest = request;
    }

    public void cancel() {
        // The flag is set first, so the IOException that okhttp reports for the cancelled call is
        // dropped.
        mRequest.cancel();
        if (mCall != null) {
            mCall.cancel();
        }
    }

    public boolean isCanceled() {
        return mRequest.isCanceled();
    }
}
