/*
 * Maps the SDK's integer error codes to user-facing Chinese messages and shows them as short
 * toasts. The codes are public constants, and a static SparseArray filled once at class load holds
 * their text. getMessage reads that table, and showToast prefers a message supplied by the caller
 * before falling back to it.
 */
package com.bralefen.sdk.hjbase;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bralefen.sdk.base.utils.ToastUtils;

public class ApiError {
    public static final int ERR_SUCCESS = 0;
    public static final int ERR_UNKNOWN = -1;
    public static final int ERR_NET_DISCONNECT = 1;
    public static final int ERR_NET_NOT_WIFI = 2;
    public static final int ERR_PARAM_ILLEGAL = 10;

    public static final int ERR_LIVE_LIVEID_EMPTY = 300;
    public static final int ERR_LIVE_SCHEDUE_FAILED = 301;
    public static final int ERR_USER_FOLLOW_BLACK_USER = 400;

    public static final int ERR_LOGIN_PARTNER_TOKEN_INVALID = 1501;
    public static final int ERR_LOGIN_PARTNER_TOKEN_INVALID2 = 100011;

    public static final int ERR_LOGIN_INFO_BAD = 2001;
    public static final int ERR_LOGIN_ERROR_UNKNOWN = 2002;
    public static final int ERR_LOGIN_CANCEL = 2003;
    public static final int ERR_LOGIN_ERROR_SERVER = 2005;
    public static final int ERR_LOGIN_ERROR_PARTNER = 2006;

    /**
     * Filled only in the static block below, and no shown code changes it afterwards, so after
     * class load it is only read.
     */
    private static SparseArray<String> ERR_MESSAGES = new SparseArray<String>();

    static {
        ERR_MESSAGES.append(ERR_UNKNOWN, "未知错误");
        ERR_MESSAGES.append(ERR_NET_DISCONNECT, "网络不可用，请稍后重试");
        ERR_MESSAGES.append(ERR_NET_NOT_WIFI, "非WIFI网络");
        ERR_MESSAGES.append(ERR_PARAM_ILLEGAL, "参数错误");

        ERR_MESSAGES.append(ERR_LIVE_LIVEID_EMPTY, "LiveID为空");
        ERR_MESSAGES.append(ERR_LIVE_SCHEDUE_FAILED, "网络异常，请稍后重试");

        ERR_MESSAGES.append(ERR_USER_FOLLOW_BLACK_USER, "该用户已在你的黑名单中，无法关注");

        ERR_MESSAGES.append(ERR_LOGIN_PARTNER_TOKEN_INVALID, "第三方Token验证失败");
        // Both token-invalid codes map to the same text, so either code yields the same message.
        ERR_MESSAGES.append(ERR_LOGIN_PARTNER_TOKEN_INVALID2, "第三方Token验证失败");
        ERR_MESSAGES.append(ERR_LOGIN_CANCEL, "取消登录");
        ERR_MESSAGES.append(ERR_LOGIN_ERROR_SERVER, "服务器错误");
        ERR_MESSAGES.append(ERR_LOGIN_ERROR_PARTNER, "第三方登录异常");
        ERR_MESSAGES.append(ERR_LOGIN_INFO_BAD, "登录信息错误");
        ERR_MESSAGES.append(ERR_LOGIN_ERROR_UNKNOWN, "未知错误");
    }

    /**
     * A code with no entry, including ERR_SUCCESS, falls back to the network-unavailable text
     * instead of null, so the result is never empty.
     */
    public static String getMessage(int errNo) {
        String msg = ERR_MESSAGES.get(errNo);
        if (TextUtils.isEmpty(msg))
            msg = "网络不可用，请稍后重试";
        return msg;
    }

    public static void showToast(Context context, int errNo, String message) {
        // A non-empty caller message wins, and null or "" uses the table. The code is always
        // appended, e.g. errNo 400 with a null message shows the blacklist text followed by
        // "(400)".
        String msg = TextUtils.isEmpty(message) ? getMessage(errNo) : message;
        ToastUtils.showShort(context, msg + "(" + errNo + ")");
    }
}
