/*
 * Shared constants for the live-room bridge: the share result codes JavaScript passes back, the
 * single device event name every message to JavaScript is emitted under, and the action strings
 * carried in its payload.
 */
package com.lorlenor;

class Consts {
    static final int SHARE_RESULT_CANCEL = 0;
    static final int SHARE_RESULT_SUCCESS = 1;
    static final int SHARE_RESULT_FAIL = -1;

    static final String ACTION = "action_from_live";
    static final String ACTION_SHARE = "live_share";
    static final String ACTION_SHARE_WECHAT = "share_wechat";
    static final String ACTION_SHARE_TIMELINE = "share_timeline";
    static final String ACTION_SHARE_QQ = "share_qq";
    static final String ACTION_SHARE_WEIBO = "share_weibo";
    static final String ACTION_COUPON = "live_coupon";
    static final String ACTION_CLOSE = "live_close";
    static final String ACTION_LOGIN = "live_login";
}
