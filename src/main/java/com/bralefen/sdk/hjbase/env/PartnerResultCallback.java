/*
 * Carries either a typed result or an integer error code with its message.
 */
package com.bralefen.sdk.hjbase.env;

import com.bralefen.sdk.hjbase.base.KeepProguard;

/**
 * Result of an asynchronous SDK or partner call, called on the main thread.
 */
public interface PartnerResultCallback<T> extends KeepProguard {

    void onSuccess(T result);

    void onFailure(int errcode, String errmsg);
}
