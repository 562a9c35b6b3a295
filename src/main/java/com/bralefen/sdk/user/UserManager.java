/*
 * Sends report requests for feeds and users to the API. Each call builds a model request to one of
 * two fixed endpoints with its form parameters, queues it on HttpClient and returns the task. The
 * shared ReportListener only logs the answer, so callers get nothing back on screen. Instances
 * come from a lazily made singleton.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpTask;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

/**
 * User actions of the SDK's screens that need no answer on screen: reports of feeds and users.
 */
public class UserManager {

    /**
     * Each endpoint adds the module and method as query parameters on the API host.
     */
    public static final String REPORT_FEED = HttpConstant.API_HOST + "?sdk_module=user&sdk_method=user.reportFeed";
    public static final String REPORT_USER = HttpConstant.API_HOST + "?sdk_module=user&sdk_method=user.reportUser";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UserManager instance;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public HttpTask reportFeed(String relateid, String reason) {
        ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(1, REPORT_FEED, new ReportListener());
        request.addPostParameter("relateid", relateid);
        request.addPostParameter("reason", reason);
        // The returned task comes from HttpClient.addRequest, so a caller can keep it.
        return HttpClient.addRequest(request);
    }

    public HttpTask reportUser(String uid, String reason) {
        ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(1, REPORT_USER, new ReportListener());
        request.addPostParameter("uid", uid);
        request.addPostParameter("reason", reason);
        return HttpClient.addRequest(request);
    }

    /** The report dialog has already thanked the user, so the result is only logged. */
    static class ReportListener implements ModelRequestListener<BaseBean> {
        @Override
        public void onResponse(BaseBean response) {
            LogUtils.d("UserManager", "report sent");
        }

        @Override
        public void onFailure(HttpError error, int errno, String errmsg) {
            LogUtils.d("UserManager", "report failed: " + errno + " " + errmsg);
        }
    }
}
