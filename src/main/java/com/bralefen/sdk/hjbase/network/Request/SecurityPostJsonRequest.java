/*
 * Builds an encrypted plain-text request body from the request parameters and turns an encrypted
 * reply back into a JSONObject. getRequestBody serializes mSecurityPostParams to JSON and encrypts
 * it through EsSecurity. parseJsonObj reads the reply, takes the data field when errno is 0, then
 * decrypts and parses the result.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.codec.EsSecurity;
import com.bralefen.sdk.hjbase.utils.GsonUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityPostJsonRequest extends JsonRequest {
    private static final String TAG = SecurityPostJsonRequest.class.getSimpleName();

    public SecurityPostJsonRequest(String url, JsonRequestListener requestListener) {
        super(1, url, requestListener);
    }

    /**
     * 将POST参数转为JSON并加密后作为请求体
     *
     * @return 加密后的请求体
     */
    @Override
    public RequestBody getRequestBody() {
        String content = "";
        // With null or empty params, the empty string is still encrypted and sent, so a body is
        // always built.
        if (mSecurityPostParams != null && mSecurityPostParams.size() > 0) {
            content = GsonUtils.toJson(mSecurityPostParams);
        }
        LogUtils.d(TAG, "getRequestBody content=" + content);
        String secret = EsSecurity.encrypt(content);
        LogUtils.d(TAG, "getRequestBody secret=" + secret);
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), secret);
        return requestBody;
    }

    @Override
    protected JSONObject parseJsonObj(Response response) {
        JSONObject data = null;
        // A null response gives null, the same result as any read or parse failure below.
        if (response == null) {
            return data;
        }
        try {
            String secret = response.body().string();
            LogUtils.d(TAG, "parseJsonObj secret=" + secret);
            // errno 为 0 时，密文在 data 字段中
            try {
                // If the body is not a JSON envelope or has no errno, the exception is swallowed
                // and the whole body is decrypted as is. A nonzero errno also decrypts the whole
                // envelope text.
                JSONObject jsonObject = new JSONObject(secret);
                int errno = jsonObject.getInt("errno");
                if (errno == 0) {
                    secret = jsonObject.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String content = EsSecurity.decrypt(secret);
            LogUtils.d(TAG, "parseJsonObj content=" + content);
            data = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }
}
