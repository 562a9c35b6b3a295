/*
 * Holds everything HttpClient needs to build one call, plus the plumbing that returns its result.
 * Parameters sit in insertion-ordered maps: getUrl merges the common and GET ones into the query,
 * and getRequestBody turns the POST ones into a form. Results reach the main thread through
 * postOnMain, which checks the cancel flag when the task runs, so a cancel stops even results
 * already posted.
 */
package com.bralefen.sdk.hjbase.network;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request for HttpClient: method (METHOD_GET 0 / METHOD_POST 1), URL, GET / POST /
 * security-POST parameters and the listener. HttpClient calls onResponse / onFailure on its
 * worker thread; the subclasses hand results to the listener through postOnMain.
 */
public abstract class HttpRequest<T> {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /** Read by the result tasks of the Request package, so it is public. */
    public HttpListener<T> mListener;

    protected final int mMethod;
    protected final String mUrl;
    /**
     * LinkedHashMap keeps parameters in the order they were added; adding a key again replaces the
     * value but keeps its first position.
     */
    protected final Map<String, String> mGetParams = new LinkedHashMap<>();
    protected final Map<String, String> mPostParams = new LinkedHashMap<>();
    protected final Map<String, Object> mSecurityPostParams = new LinkedHashMap<>();

    /**
     * Volatile because cancel may be called from any thread while the worker and main threads read
     * the flag.
     */
    private volatile boolean mCanceled;

    public HttpRequest(int method, String url, HttpListener<T> listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
    }

    public void addGetParameter(String key, String value) {
        mGetParams.put(key, value);
    }

    public void addPostParameter(String key, String value) {
        mPostParams.put(key, value);
    }

    public void addSecurityPostParameter(String key, Object value) {
        mSecurityPostParams.put(key, value);
    }

    public int getMethod() {
        return mMethod;
    }

    /** The URL with the common and the GET parameters appended. */
    public String getUrl() {
        Map<String, String> params = new LinkedHashMap<>(HttpUtils.getCommonParams());
        // A GET parameter with a common key, e.g. "userid", overrides the common value.
        params.putAll(mGetParams);
        // Used for POST as well, so POST requests also carry these parameters in the query.
        return HttpUtils.formatUrlByMethod(mUrl, params);
    }

    /** Body of a POST: the POST parameters as a form. */
    public RequestBody getRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : mPostParams.entrySet()) {
            // Null keys or values are skipped rather than sent as empty fields.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /** Called on HttpClient's worker thread with the response, or null when there is none. */
    public abstract void onResponse(Response response);

    public void onFailure(final HttpError error) {
        if (mListener != null) {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because the public field may have been
                    // cleared after posting.
                    if (mListener != null) {
                        mListener.onFailure(error);
                    }
                }
            });
        }
    }

    /** Runs the task on the main thread unless the request has been cancelled by then. */
    public void postOnMain(final Runnable task) {
        // Makes a fresh main-looper Handler each time. Even on the main thread the task is posted,
        // never run inline.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mCanceled) {
                    task.run();
                }
            }
        });
    }

    public void cancel() {
        // Only sets the flag; HttpTask.cancel also cancels the okhttp Call.
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
