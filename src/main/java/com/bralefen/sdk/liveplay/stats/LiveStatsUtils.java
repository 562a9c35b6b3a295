/*
 * Static helpers for live-play statistics and actions: sign-in checks go through LoginHelper, the
 * user id comes from UserUtils, and the event source is one shared static value.
 */
package com.bralefen.sdk.liveplay.stats;

import android.content.Context;

import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.user.login.LoginHelper;

/**
 * Checks the live-play screens run before user actions, and the user and source their statistics
 * events carry.
 */
public class LiveStatsUtils {

    /** Where the user came from, sent with the detail statistics events. */
    private static String eventSource = "";

    public interface ReplySendCallback {
        void onReadyToSend();
    }

    /** A reply is sent only by a signed-in user. */
    public static void checkBeforeSend(Context context, final ReplySendCallback callback) {
        // The callback runs only when LoginHelper reports a sign-in, either at once or after the
        // partner app signs the user in; otherwise the reply is never sent.
        LoginHelper.checkLogin(context, new LoginHelper.LoginListener() {
            @Override
            public void onLogin() {
                callback.onReadyToSend();
            }
        });
    }

    public static void checkLogin(Context context, LoginHelper.LoginListener listener) {
        LoginHelper.checkLogin(context, listener);
    }

    public static String getCurrentUid() {
        return UserUtils.getUserId();
    }

    public static String getEventSource() {
        return eventSource;
    }
}
