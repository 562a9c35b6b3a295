/*
 * Delivers a parsed JSONObject to a JsonRequest's JSON listener as a Runnable, checking for a null
 * listener only when it runs.
 */
package com.bralefen.sdk.hjbase.network.Request;

import org.json.JSONObject;

class JsonResponseTask implements Runnable {
    final JSONObject object;
    final JsonRequest request;

    JsonResponseTask(JsonRequest request, JSONObject object) {
        this.request = request;
        this.object = object;
    }

    @Override
    public void run() {
        if (request.mJsonListener != null) {
            request.mJsonListener.onResponse(object);
        }
    }
}
