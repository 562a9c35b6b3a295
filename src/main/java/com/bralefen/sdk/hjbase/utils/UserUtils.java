/*
 * Keeps the current user in one volatile static, so any thread sees the latest setUser. The
 * getters fall back to empty text or level 0 before a user is set.
 */
package com.bralefen.sdk.hjbase.utils;

import com.bralefen.sdk.user.bean.UserBean;

/**
 * The SDK's signed-in user: the partner's user given to HJSDK.init, then the user the partner's sign-in answers.
 */
public class UserUtils {

    private static volatile UserBean sUser;

    public static void setUser(UserBean user) {
        sUser = user;
    }

    public static String getUserId() {
        // Copied to a local so that the null check and the field read use the same object, even if
        // setUser runs between them.
        UserBean user = sUser;
        return user == null ? "" : user.uid;
    }

    /** The partner's token, sent as the pay ticket. */
    public static String getThirdPartyToken() {
        UserBean user = sUser;
        return user == null ? "" : user.token;
    }

    public static int getUserLevel() {
        UserBean user = sUser;
        return user == null ? 0 : user.level;
    }
}
