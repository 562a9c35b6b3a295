/*
 * Moves the results of a ModelRequestListener onto the main thread and maps error types to fixed
 * message texts.
 */
package com.bralefen.sdk.hjbase.network;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

/**
 * Hands results of listeners that adapt another listener's answer on to the main thread, and the
 * texts of the error types.
 */
public class HttpApi {

    public static String getErrMsg(int errorType) {
        // Only TYPE_NO_RESPONSE and TYPE_PARSE have their own text; TYPE_SERVER and any other
        // value get the generic one.
        switch (errorType) {
            case HttpError.TYPE_NO_RESPONSE:
                return "网络不可用，请稍后重试";
            case HttpError.TYPE_PARSE:
                return "解析失败";
            default:
                return "未知错误";
        }
    }

    public static void postResponse(final ModelRequestListener listener, final Object result) {
        if (listener == null) {
            return;
        }
        // Makes a new main-looper Handler on each call and posts even when already on the main
        // thread. Unlike HttpRequest.postOnMain there is no cancel check here, so nothing drops
        // the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(result);
            }
        });
    }

    public static void postFailure(final ModelRequestListener listener, final HttpError error,
            final int errno, final String errmsg) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(error, errno, errmsg);
            }
        });
    }
}
