// Part of the stand-in for the live SDK's API server (see ApiServer).
package com.bralefen.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * One answer in the API's envelope {errno, errmsg, data}. secure() makes it an answer to a
 * security request: data encoded with the partner's secret (EsUtils), the whole envelope encoded
 * for an error, as the SDK's SecurityPost requests read it.
 */
public class ApiReply {

    final int errno;
    final String errmsg;
    final JsonElement data;
    boolean secure;
    int httpStatus = 200;

    private ApiReply(int errno, String errmsg, JsonElement data) {
        this.errno = errno;
        this.errmsg = errmsg;
        this.data = data == null ? JsonNull.INSTANCE : data;
    }

    public static ApiReply ok(JsonElement data) {
        return new ApiReply(0, "", data == null ? new JsonObject() : data);
    }

    public static ApiReply error(int errno, String errmsg) {
        return new ApiReply(errno, errmsg, null);
    }

    /** An HTTP error status without an envelope (e.g. 404 for an unknown endpoint). */
    public static ApiReply httpError(int status) {
        ApiReply reply = new ApiReply(-1, "", null);
        reply.httpStatus = status;
        return reply;
    }

    public ApiReply secure() {
        secure = true;
        return this;
    }

    public JsonObject envelope() {
        JsonObject env = new JsonObject();
        env.addProperty("errno", errno);
        env.addProperty("errmsg", errmsg);
        env.add("data", data);
        env.addProperty("time", System.currentTimeMillis() / 1000);
        return env;
    }
}
