/*
 * Two outcomes of a sign-out: success, or an error code with a reason.
 */
package com.quavenia.im.callback;

/**
 * Told how a sign-out ended.
 */
public interface JXLogoutCallback {
    void onSuccess();

    void onError(int code, String reason);
}
