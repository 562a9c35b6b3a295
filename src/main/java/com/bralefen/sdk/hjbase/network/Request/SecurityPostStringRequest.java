/*
 * A StringRequest fixed to method code 1 whose body is the encrypted JSON of the security post
 * params, and whose response text is decrypted before it is delivered.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.codec.EsSecurity;
import com.bralefen.sdk.hjbase.utils.GsonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityPostStringRequest extends StringRequest {

    public SecurityPostStringRequest(String url, HttpListener listener) {
        super(1, url, listener);
    }

    @Override
    public RequestBody getRequestBody() {
        String json = "";
        // With no params, the empty string is encrypted and sent.
        if (mSecurityPostParams != null && mSecurityPostParams.size() > 0) {
            json = GsonUtils.toJson(mSecurityPostParams);
        }
        LogUtils.d("SecurityPostStringRequest", "getRequestBody:json:", json);
        String jsonEncrypedy = EsSecurity.encrypt(json);
        RequestBody body = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), jsonEncrypedy);
        return body;
    }

    @Override
    protected String parseString(Response response) {
        if (response == null) {
            return null;
        }
        String result = null;
        try {
            result = response.body().string();
            // If the body is an envelope with errno 0, only its data string is decrypted;
            // otherwise, including for non-JSON text, the whole body is decrypted.
            try {
                JSONObject jsonObject = JSONObjectInstrumentation.init(result);
                if (jsonObject.getInt("errno") == 0) {
                    result = jsonObject.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return EsSecurity.decrypt(result);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
