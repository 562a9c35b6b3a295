/*
 * Sends HttpRequest objects through one shared OkHttpClient. buildRequest turns a request into an
 * okhttp Request. addRequest enqueues it and feeds the outcome back into the request's onResponse
 * or onFailure, dropping it once the request is cancelled, while addRequestSync blocks and returns
 * the open body. Every call passes through ApiHostInterceptor, which can point the placeholder
 * hosts at another base URL.
 */
package com.bralefen.sdk.hjbase.network;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs HttpRequests on okhttp. addRequest queues one and calls its onResponse / onFailure on
 * okhttp's worker thread (the request classes pass results to the main thread); addRequestSync
 * runs one on the calling thread.
 */
public class HttpClient {

    private static final String TAG = "HttpClient";

    /**
     * System property: base URL (e.g. http://127.0.0.1:8080/) that takes the place of every
     * ".example" host the SDK's addresses name. Read on every request.
     */
    public static final String API_BASE_PROPERTY = "hj.api.base";

    /**
     * Built on first use and then kept, so all requests share one connection pool, the same
     * timeouts and the interceptor.
     */
    private static OkHttpClient sClient;

    /**
     * Synchronized so that two threads calling it first at the same time cannot each build a
     * client.
     */
    static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(new ApiHostInterceptor())
                    .build();
        }
        return sClient;
    }

    public static HttpTask addRequest(final HttpRequest request) {
        Call call;
        // okhttp's Request.Builder.url throws IllegalArgumentException for an unparseable URL,
        // which is why the build sits inside the try.
        try {
            call = getClient().newCall(buildRequest(request));
        } catch (RuntimeException e) {
            // A malformed URL: reported like a request that got no response.
            LogUtils.printStackTrace(e);
            request.onFailure(new HttpError(HttpApi.getErrMsg(HttpError.TYPE_NO_RESPONSE), e,
                    HttpError.TYPE_NO_RESPONSE));
            // With no Call, cancelling the returned task only sets the request's flag.
            return new HttpTask(null, request);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(TAG, "onFailure ", call.request().url(), " ", e);
                // Cancelling the Call also lands here with an IOException. The flag check keeps
                // that from reaching the listener as a network error.
                if (request.isCanceled()) {
                    return;
                }
                request.onFailure(new HttpError(HttpApi.getErrMsg(HttpError.TYPE_NO_RESPONSE), e,
                        HttpError.TYPE_NO_RESPONSE));
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.d(TAG, "onResponse ", call.request().url(), " ", response.code());
                if (request.isCanceled()) {
                    // Closing frees the connection even though the body is never read.
                    response.close();
                    return;
                }
                if (!response.isSuccessful()) {
                    response.close();
                    // A status outside 200-299, e.g. 500, becomes a TYPE_NO_RESPONSE error whose
                    // message is "HTTP 500" rather than the text from getErrMsg.
                    request.onFailure(new HttpError("HTTP " + response.code(), HttpError.TYPE_NO_RESPONSE));
                    return;
                }
                // A RuntimeException from the subclass's parsing becomes a TYPE_PARSE failure
                // instead of escaping into okhttp's callback thread.
                try {
                    request.onResponse(response);
                } catch (RuntimeException e) {
                    LogUtils.printStackTrace(e);
                    request.onFailure(new HttpError(HttpApi.getErrMsg(HttpError.TYPE_PARSE), e,
                            HttpError.TYPE_PARSE));
                }
            }
        });
        return new HttpTask(call, request);
    }

    /**
     * Runs the request on the calling thread; null when it fails or the status is not 2xx. The
     * caller closes the returned response's stream.
     */
    public static NetworkResponse addRequestSync(HttpRequest request) {
        try {
            // execute blocks the calling thread for the whole exchange, up to the client's
            // timeouts, so this must not run on the main thread.
            Response response = getClient().newCall(buildRequest(request)).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            return new NetworkResponse(response);
        } catch (IOException | RuntimeException e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }

    static Request buildRequest(HttpRequest request) {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        // Only METHOD_POST sends a body. Any other value becomes a GET, and then the POST
        // parameters are not sent. Either way the URL from getUrl carries the common and GET
        // parameters.
        if (request.getMethod() == HttpRequest.METHOD_POST) {
            builder.post(request.getRequestBody());
        } else {
            builder.get();
        }
        return builder.build();
    }

    /**
     * Sends requests for the placeholder ".example" hosts to the base URL of API_BASE_PROPERTY,
     * keeping path and query. Without the property requests go out unchanged.
     */
    static class ApiHostInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            // Read on each request, so setting or clearing the property takes effect without
            // rebuilding the client.
            String base = System.getProperty(API_BASE_PROPERTY);
            HttpUrl baseUrl = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
            if (baseUrl != null && original.url().host().endsWith(".example")) {
                HttpUrl url = original.url().newBuilder()
                        .scheme(baseUrl.scheme())
                        .host(baseUrl.host())
                        .port(baseUrl.port())
                        .build();
                return chain.proceed(original.newBuilder().url(url).build());
            }
            return chain.proceed(original);
        }
    }
}
