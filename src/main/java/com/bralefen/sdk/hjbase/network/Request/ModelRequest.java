/*
 * Turns a response body into a BaseBean subclass chosen by the listener's generic type argument,
 * then posts success or failure to the main thread. The body is read once, stripped of empty
 * origin arrays for some feed URLs, and parsed as a JSON envelope whose errno decides the outcome.
 * The base class gets a null listener, so the callbacks here check mModelListener instead.
 */
package com.bralefen.sdk.hjbase.network.Request;

import android.text.TextUtils;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpRequest;
import com.bralefen.sdk.hjbase.utils.GsonUtils;
import com.bralefen.sdk.hjbase.utils.TypeArgumentResolver;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

public class ModelRequest<T extends BaseBean> extends HttpRequest {

    protected final ModelRequestListener mModelListener;
    private String requestUrl;

    public ModelRequest(String url, ModelRequestListener listener) {
        this(0, url, listener);
    }

    public ModelRequest(int method, String url, ModelRequestListener listener) {
        super(method, url, null);
        this.mModelListener = listener;
        requestUrl = url;
    }

    @Override
    public void onResponse(Response response) {
        // A null response or a missing listener ends here silently, without any failure callback.
        if (response == null || mModelListener == null) {
            return;
        }
        // T comes from the type argument that the listener's class gives ModelRequestListener, as
        // found by TypeArgumentResolver; a null result is reported below as a type 2 failure.
        Class<T> tClass = (Class<T>)
                TypeArgumentResolver.resolveTypeArgument(mModelListener.getClass(), ModelRequestListener.class);
        LogUtils.d("ModelRequest", "onResponse:tClass:" + tClass + "AppConfig.DEBUG:" + AppConfig.DEBUG);
        if (tClass == null) {
            onFailure(new HttpError("解析失败", 2), 2, "解析失败");
            return;
        }
        String data = getData(response);
        LogUtils.d("ModelRequest", "onResponse:data:" + data);
        // An empty body also ends silently; a read error has already posted its own failure inside
        // getData.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // Feed responses may carry an empty "origin" array that must be dropped before parsing
        if (requestUrl.contains("feed.getNewsFeeds")
                || requestUrl.contains("feed.getUserFeeds")
                || requestUrl.contains("feed.getFeeds")
                || requestUrl.contains("live/getVideos")) {

            // Only an empty origin member followed by a comma is removed, so {"origin":[],"id":1}
            // becomes {"id":1}, while one in last position stays.
            data = data.replace("\"origin\":[]," , "");
        }

        if (BaseBean.class.isAssignableFrom(tClass)) {
            BaseBean baseBean = parseBaseBean(data, tClass);
            if (baseBean == null) {
                onFailure(new HttpError("解析失败", 2), 2, "解析失败");
            } else {
                // errno 0 means success. Any other value is forwarded as the failure type along
                // with the server's errmsg, while the HttpError itself gets type -1.
                if (baseBean.errno == 0) {
                    onResponse(baseBean);
                } else {
                    onFailure(new HttpError(baseBean.errmsg,
                            -1), baseBean.errno, baseBean.errmsg);
                }
            }
        } else {
            String dataAfterTrim = data.trim();
            LogUtils.d("ModelRequest", "onResponse:dataAfterTrim:" + dataAfterTrim);
            T t = GsonUtils.fromJson(dataAfterTrim, tClass);
            onResponse(t);
        }
    }

    protected void onResponse(BaseBean baseBean) {
        if (mModelListener != null) {
            postOnMain(new ModelSuccessTask(this, baseBean));
        }
    }

    @Override
    public void onFailure(HttpError error) {
        onFailure(error, error.getErrorType(), error.getMessage());
    }

    protected void onFailure(HttpError error, int errno, String errmsg) {
        if (mModelListener != null) {
            postOnMain(new ModelFailureTask(this, error, errno, errmsg));
        }
    }

    /**
     * Returns the empty string when reading fails, after posting a type 2 failure, which makes
     * onResponse stop.
     */
    protected String getData(Response response) {
        String data = "";
        try {
            data = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            onFailure(new HttpError(e), 2, "解析失败");
        }
        return data;
    }

    /**
     * Gson reads the envelope's data object into T, and the raw JSON text of that object is kept
     * in the data field. With no data object, T is built by its no-argument constructor. The
     * envelope fields are then copied, with org.json defaults of 0 or the empty string when a
     * field is missing; for example, {"errno":5,"errmsg":"x"} gives a fresh T with errno 5. Any
     * exception yields null.
     */
    public static <T extends BaseBean> T parseBaseBean(String response, Class<T> tClass) {
        T baseBean = null;
        try {
            JSONObject res = JSONObjectInstrumentation.init(response);
            T data = null;
            JSONObject dataObject = res.optJSONObject("data");
            if (dataObject != null) {
                data = GsonUtils.fromJson(JSONObjectInstrumentation.toString(dataObject), tClass);
                data.data = JSONObjectInstrumentation.toString(dataObject);
            }
            if (data == null) {
                data = tClass.newInstance();
            }
            data.errno = res.optInt("errno");
            data.errmsg = res.optString("errmsg");
            data.time = res.optLong("time");
            data.consume = res.optInt("consume");
            data.md5 = res.optString("md5");
            baseBean = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseBean;
    }
}
