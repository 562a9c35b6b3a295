/*
 * Gates actions on sign-in, where signed in means UserUtils holds a non-empty user id. checkLogin
 * runs the listener at once for a signed-in user; otherwise it asks the partner app's login
 * callback to sign the user in and runs the listener only after that succeeds.
 */
package com.bralefen.sdk.user.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.PartnerLoginCallback;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.utils.UserUtils;

/**
 * Runs an action that needs a signed-in user: at once when a user is signed in, otherwise after
 * the partner app's login succeeds.
 */
public class LoginHelper {

    public interface LoginListener {
        void onLogin();
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(UserUtils.getUserId());
    }

    public static void checkLogin(Context context, final LoginListener listener) {
        if (isLogin()) {
            if (listener != null) {
                listener.onLogin();
            }
            return;
        }
        PartnerLoginCallback callback = SDKCore.getInstance().mPartnerLoginCallback;
        // Without a partner callback, or without an Activity to start the partner's sign-in from,
        // a toast asks the user to sign in and the listener is never called.
        if (callback == null || !(context instanceof Activity)) {
            ToastUtils.showShort(context, R.string.hj_ui_login_first);
            return;
        }
        callback.onPartnerLoginRequest((Activity) context, new PartnerResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A true result from the partner is checked again against a stored user id; a null
                // or false result, or a failure, drops the action silently.
                if (result != null && result && isLogin() && listener != null) {
                    listener.onLogin();
                }
            }

            @Override
            public void onFailure(int errno, String msg) {
            }
        });
    }
}
