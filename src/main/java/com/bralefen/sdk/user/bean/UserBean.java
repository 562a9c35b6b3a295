/*
 * One bean serves two roles: the no-argument form carries the signed-in user's fields, and the
 * four-argument form carries an action result, whose errno is 0 on success as HJSDK's Favorite
 * posts it.
 */
package com.bralefen.sdk.user.bean;

import com.bralefen.sdk.hjbase.base.BaseBean;

/**
 * A user of the SDK: the signed-in user (UserUtils) and, with type and mUserId set, the result
 * event of a user action posted on the SDK's EventBus (3 follow, 4 unfollow, 11 forward, 12
 * praise).
 */
public class UserBean extends BaseBean {

    public static final int TYPE_FOLLOW = 3;
    public static final int TYPE_UNFOLLOW = 4;
    public static final int TYPE_PRAISE = 12;

    public String uid;
    public String nickname;
    /** The partner's token for this user. */
    public String token;
    public int level;

    public int type;
    /** The user or item the action was about. */
    public String mUserId;

    public UserBean() {
    }

    /**
     * Leaves uid, nickname and token unset; only the result fields are filled.
     */
    public UserBean(int type, String userId, int errno, String errmsg) {
        this.type = type;
        this.mUserId = userId;
        this.errno = errno;
        this.errmsg = errmsg;
    }
}
