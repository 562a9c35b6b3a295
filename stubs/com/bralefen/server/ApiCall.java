// Part of the stand-in for the live SDK's API server (see ApiServer).
package com.bralefen.server;

import com.bralefen.utils.EsUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * One request as the handlers see it: its key, the query and form parameters, the body and the
 * caller (the "userid" every SDK request carries).
 */
public class ApiCall {

    /** "sdk_module/sdk_method", or the path without its leading "/" for path-style endpoints. */
    public final String key;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final String body;

    ApiCall(String key, Map<String, String> query, Map<String, String> form, String body) {
        this.key = key;
        this.query = query;
        this.form = form;
        this.body = body;
    }

    /** A form parameter, else a query parameter, else null. */
    public String param(String name) {
        String value = form.get(name);
        return value != null ? value : query.get(name);
    }

    public String param(String name, String defaultValue) {
        String value = param(name);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    public int intParam(String name, int defaultValue) {
        try {
            return Integer.parseInt(param(name));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** The signed-in user the request names; empty when none. */
    public String userId() {
        return param("userid", "");
    }

    /** The partner app the request comes from ("from", or "f" as the ticket purchase sends it). */
    public String partner() {
        return param("from", param("f", ""));
    }

    /**
     * The body of a security request decoded with the partner's secret, as a JSON object; null
     * when it does not decode.
     */
    public JsonObject secureBody() {
        String plain = EsUtils.decode(body, ApiServer.secretOf(partner()));
        if (plain == null || plain.isEmpty()) {
            return null;
        }
        try {
            return JsonParser.parseString(plain).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
