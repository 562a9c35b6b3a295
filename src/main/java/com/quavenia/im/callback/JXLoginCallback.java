/*
 * Two outcomes of a sign-in: success, or an error code with a reason.
 */
package com.quavenia.im.callback;

/**
 * Told how a sign-in ended.
 */
public interface JXLoginCallback {
    void onSuccess();

    void onError(int code, String reason);
}
