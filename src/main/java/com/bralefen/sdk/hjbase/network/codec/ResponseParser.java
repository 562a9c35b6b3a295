/*
 * Decrypts a response envelope into a BaseBean subclass. The data object is mapped onto the bean,
 * and then errno, errmsg, time, consume and md5 are copied from the envelope.
 */
package com.bralefen.sdk.hjbase.network.codec;

import com.bralefen.sdk.hjbase.base.BaseBean;

import org.json.JSONObject;

public class ResponseParser<T> {

    public <T extends BaseBean> T parseBean(String content, Class<? extends T> clazz) {
        T result = null;
        try {
            JSONObject json = new JSONObject(EsSecurity.decrypt(content));
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                result = GsonParser.fromJson(clazz, data.toString());
                result.data = data.toString();
            }
            // Without a data object, the bean is created empty. For example, decrypted {"errno":3}
            // yields errno 3, errmsg "", time 0, consume 0 and md5 "".
            if (result == null) {
                result = clazz.newInstance();
            }

            result.errno = json.optInt("errno");
            result.errmsg = json.optString("errmsg");
            result.time = json.optLong("time");
            result.consume = json.optInt("consume");
            result.md5 = json.optString("md5");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
