/*
 * Model-request form of the same scheme. Serialized params are encrypted into a plain-text body,
 * and the reply is decrypted into a string for ModelRequest to handle. Taking the data field when
 * errno is 0 works as in the JSON request.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.codec.EsSecurity;
import com.bralefen.sdk.hjbase.utils.GsonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityPostModelRequest<T> extends ModelRequest {

    public SecurityPostModelRequest(String path, ModelRequestListener listener) {
        // The two-argument form passes 1 as the method value.
        this(1, path, listener);
    }

    public SecurityPostModelRequest(int method, String path, ModelRequestListener listener) {
        super(method, path, listener);
    }

    @Override
    protected String getData(Response response) {
        String data = "";
        try {
            // Any exception while reading or decrypting, including one from a null response, calls
            // onFailure with code 2, and the method returns the empty string.
            String bodyStr = response.body().string();
            LogUtils.d("SecurityPostModelRequest","getData:bodyStr:"+bodyStr);
            // errno 为 0 时，密文在 data 字段中
            try {
                // A non-JSON body or a missing errno is swallowed, and the raw body is decrypted
                // instead. A nonzero errno also decrypts the whole body.
                JSONObject jsonObject = new JSONObject(bodyStr);
                int errno = jsonObject.getInt("errno");
                if (errno == 0) {
                    bodyStr = jsonObject.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            data = EsSecurity.decrypt(bodyStr);
            LogUtils.d("SecurityPostModelRequest","getData:data:"+data);
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(new HttpError(e), 2, "解析失败");
        }
        return data;
    }

    @Override
    public RequestBody getRequestBody() {
        String content = "";
        // Null or empty params still produce an encrypted empty string as the body.
        if (mSecurityPostParams != null && mSecurityPostParams.size() > 0) {
            content = GsonUtils.toJson(mSecurityPostParams);
        }
        LogUtils.d("SecurityPostModelRequest","getRequestBody:json:"+content);
        String bodyStr = EsSecurity.encrypt(content);
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), bodyStr);
        return requestBody;
    }
}
