/*
 * Callback pair that receives either a string result or an error object.
 */
package com.drasatra.app.util.http;

public interface AsyncListener {
    void onComplete(String data);

    void onException(Object err);
}
