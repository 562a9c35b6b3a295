/*
 * Defines an HTTP client contract in which request sends string parameters to a URL and reports
 * the body or an error to an onHttpListener. The overload without a method leaves the choice of
 * verb to the implementation.
 */
package com.drasatra.app.util.http;

import android.content.Context;

import java.util.HashMap;

public interface Http {
    /**
     * Integer codes for request verbs. DEPRECATED_GET_OR_POST is -1, and the rest count up from
     * GET = 0.
     */
    interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    interface onHttpListener {
        void onComplete(String data);

        void onException(Object err);
    }

    void request(Context context, int method, String url, HashMap<String, String> params, onHttpListener listener);

    void request(Context context, String url, HashMap<String, String> params, onHttpListener listener);
}
