/*
 * Entry point the partner app calls into the live SDK. init fills the global keys and the current
 * user and, given a user id, starts a sign-in with the live API. Login keeps one sign-in under way
 * at a time plus a queue of tasks that wait for its answer, and Square's feed lookup waits in that
 * queue so it runs with the user the sign-in produces. The partner's callbacks live on the SDKCore
 * singleton and the current user in UserUtils, both shared with the rest of the SDK, and praise
 * results go out on the EventBus rather than to a callback.
 */
package com.bralefen.sdk.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.ApiError;
import com.bralefen.sdk.hjbase.UserHttpManager;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.env.AppEnv;
import com.bralefen.sdk.hjbase.env.PartnerLoginCallback;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.imageloader.HJImageDownloader;
import com.bralefen.sdk.user.bean.UserBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The live SDK's front for the partner app: start-up, UI switches, the partner's callbacks, feed
 * lookup, the live-play screen, praise and the signed-in user.
 */
public class HJSDK {

    /**
     * Sets what the SDK reads: the app context, the partner's keys (app key as ES_FROM, secret as
     * ES_SECURITY_KEY, channel as PARTNER_SOURCE), the partner's user (signed in with the live API
     * when one is given), the version record and the image loader.
     */
    public static void init(Context context, String appKey, String appSecret, String userId,
            String userName, String partnerToken, String partnerChannel) {
        // AppConfig goes first because the image loader set-up below reads AppConfig.DEBUG and its
        // app context.
        AppConfig.init(context);
        // Null keys and a null channel become empty strings, so later readers of these constants
        // never see null.
        AppConstants.ES_FROM = appKey == null ? "" : appKey;
        AppConstants.ES_SECURITY_KEY = appSecret == null ? "" : appSecret;
        AppConstants.PARTNER_SOURCE = partnerChannel == null ? "" : partnerChannel;

        // The partner's user is stored at once, before any sign-in answers, so getUserId returns
        // the partner id straight away; a successful sign-in replaces this bean with the server's,
        // and a failed one clears it.
        UserBean user = new UserBean();
        user.uid = userId;
        user.nickname = userName;
        user.token = partnerToken;
        UserUtils.setUser(user);

        AppEnv.init();
        // With a null or empty user id no sign-in starts and the stored user has no id, which
        // LoginHelper treats as signed out.
        if (!TextUtils.isEmpty(userId)) {
            Login.login(userId, partnerToken);
        }

        // The image loader is a process-wide singleton; when the host app has already set it up,
        // that configuration is kept.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(
                    new HJImageDownloader(AppConfig.DEBUG, AppConfig.getAppContext()).getConfig());
        }
        com.bralefen.sdk.liveinteract.secretlive.SecretLiveManager.getInstance().init();
    }

    public static void enableDebugMode(boolean enable) {
        SDKCore.setDebugMode(enable);
    }

    public static class UI {
        public static final long UI_ClEAR_SCREEN_BTN = SDKCore.UI_SHOW_ClEAR_SCREEN_BTN;

        /** Shows or hides the live-play views the flag names; the other flags stay. */
        public static void setViewShow(long flag, boolean show) {
            if (show) {
                SDKCore.getInstance().addUIFlag(flag);
            } else {
                SDKCore.getInstance().removeUIFlag(flag);
            }
        }

        public static void setShareActionCallback(ShareActionCallback callback) {
            SDKCore.getInstance().mShareActionCallback = callback;
        }
    }

    public static class Login {

        /** The sign-in under way; null when none is. */
        private static HttpRequest sSignIn;
        /**
         * Tasks waiting for the sign-in under way; this list is read and changed only while
         * holding the Login class lock, which the static synchronized methods also take.
         */
        private static final List<Runnable> sAfterSignIn = new ArrayList<>();

        /** A callback with a partner id signs that user in. */
        public static void setPartnerLoginCallback(PartnerLoginCallback callback) {
            SDKCore.getInstance().mPartnerLoginCallback = callback;
            if (callback != null && !TextUtils.isEmpty(callback.getPartnerId())) {
                login(callback.getPartnerId(), callback.getPartnerToken());
            }
        }

        /**
         * Signs the partner's user in with the live API; a newer sign-in cancels the one under way.
         * The SDK user it answers becomes the signed-in user, with the partner token as its token;
         * a refused token leaves no user. The login callback hears the outcome.
         */
        static synchronized void login(final String partnerId, final String partnerToken) {
            // Only the latest sign-in is kept: the earlier request is cancelled before sSignIn is
            // replaced.
            if (sSignIn != null) {
                sSignIn.cancel();
            }
            sSignIn = new ModelRequest<UserBean>(HttpRequest.METHOD_POST, HttpConstant.Login.partnerLogin,
                    new ModelRequestListener<UserBean>() {
                        @Override
                        public void onResponse(UserBean user) {
                            // The server's user is stored with the partner token, as init did, so
                            // the token stays the partner's.
                            user.token = partnerToken;
                            UserUtils.setUser(user);
                            PartnerLoginCallback callback = SDKCore.getInstance().mPartnerLoginCallback;
                            if (callback != null) {
                                callback.onPartnerLoginSuccess(user.uid, partnerToken, partnerId);
                            }
                            // Waiting tasks are released on success and on failure alike; after a
                            // failure they run with no user.
                            signedIn();
                        }

                        @Override
                        public void onFailure(HttpError error, int errno, String errmsg) {
                            // Clears the partner user that init stored, so a refused token does
                            // not leave the partner id looking signed in.
                            UserUtils.setUser(null);
                            PartnerLoginCallback callback = SDKCore.getInstance().mPartnerLoginCallback;
                            if (callback != null) {
                                callback.onPartnerLoginFail(String.valueOf(errno),
                                        TextUtils.isEmpty(errmsg) ? ApiError.getMessage(errno) : errmsg);
                            }
                            signedIn();
                        }
                    });
            sSignIn.addPostParameter("partner_id", partnerId);
            sSignIn.addPostParameter("partner_token", partnerToken);
            HttpClient.addRequest(sSignIn);
        }

        /** Runs the task once the sign-in under way has answered, at once when none is. */
        static synchronized void afterSignIn(Runnable task) {
            // The check and the add share the lock that signedIn takes to drain the queue, so a
            // task can never be added after the drain and left waiting.
            if (sSignIn == null) {
                task.run();
            } else {
                sAfterSignIn.add(task);
            }
        }

        /**
         * Clears the pending request and copies the queue under the lock, then runs the tasks
         * outside it, on whatever thread the request listener runs on. A task may therefore start
         * another sign-in or queue more work without holding the lock. Example: init with user id
         * 42 starts a sign-in, getFeedInfo called right after is queued, and when the answer comes
         * this runs its getFeed with the new user set.
         */
        private static void signedIn() {
            List<Runnable> tasks;
            synchronized (Login.class) {
                sSignIn = null;
                tasks = new ArrayList<>(sAfterSignIn);
                sAfterSignIn.clear();
            }
            for (Runnable task : tasks) {
                task.run();
            }
        }
    }

    public static class Square {

        /**
         * Looks the feed up; the callback gets the item, or the server's errno with its message
         * (ApiError's text for the errno when the server gave none). Called on the main thread.
         * The lookup goes out once a sign-in under way has answered, with its user.
         */
        public static void getFeedInfo(final String relateId, final PartnerResultCallback<FocusInfo> callback) {
            Login.afterSignIn(new Runnable() {
                @Override
                public void run() {
                    getFeed(relateId, callback);
                }
            });
        }

        private static void getFeed(String relateId, final PartnerResultCallback<FocusInfo> callback) {
            UserHttpManager.getInstance().getFeed(relateId, false, new ModelRequestListener<FocusInfo>() {
                @Override
                public void onResponse(FocusInfo response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg) {
                    if (callback != null) {
                        callback.onFailure(errno, TextUtils.isEmpty(errmsg) ? ApiError.getMessage(errno) : errmsg);
                    }
                }
            });
        }
    }

    public static class LivePlay {

        /** Class name of the live-play screen. */
        public static final String LIVE_PLAY_ACTIVITY = "com.bralefen.sdk.liveplay.liveplay.LivePlayActivity";

        /** Opens the live-play screen for a feed; the bundle (FocusInfo.getContentBundle) goes as its extras. */
        public static void watchLive(Activity activity, Bundle feedInfo) {
            // Without an activity, the app context starts the screen; Android allows that only
            // with FLAG_ACTIVITY_NEW_TASK, which is added below.
            Context context = activity != null ? activity : AppConfig.getAppContext();
            Intent intent = new Intent();
            // The screen is named by string, so this class needs no compile-time reference to it.
            intent.setClassName(context, LIVE_PLAY_ACTIVITY);
            if (feedInfo != null) {
                intent.putExtras(feedInfo);
            }
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static class Favorite {

        /**
         * Praises the feed. Without a signed-in user the partner is asked to sign in first. The
         * result goes out on the SDK's EventBus as a UserBean of type UserBean.TYPE_PRAISE.
         */
        public static void addFavorite(Activity activity, final String relateId) {
            // An empty user id means signed out. The partner is asked to sign in with no result
            // callback, so the praise is not retried afterwards, and without an activity nothing
            // happens at all.
            if (TextUtils.isEmpty(UserUtils.getUserId())) {
                PartnerLoginCallback login = SDKCore.getInstance().mPartnerLoginCallback;
                if (login != null && activity != null) {
                    login.onPartnerLoginRequest(activity, null);
                }
                return;
            }
            ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(1, HttpConstant.FEED.addFavorite,
                    new ModelRequestListener<BaseBean>() {
                        @Override
                        public void onResponse(BaseBean response) {
                            // Success posts errno 0 with the server's message and failure posts
                            // the server's errno, so subscribers tell them apart by errno;
                            // relateId travels in mUserId.
                            EventBusManager.post(new UserBean(UserBean.TYPE_PRAISE, relateId, 0, response.errmsg));
                        }

                        @Override
                        public void onFailure(HttpError error, int errno, String errmsg) {
                            EventBusManager.post(new UserBean(UserBean.TYPE_PRAISE, relateId, errno, errmsg));
                        }
                    });
            request.addPostParameter("relateid", relateId);
            HttpClient.addRequest(request);
        }
    }

    public static class User {

        public static String getUserId() {
            // This can be the partner id that init stored before its sign-in has answered, and it
            // is empty after a refused sign-in.
            return UserUtils.getUserId();
        }
    }
}
