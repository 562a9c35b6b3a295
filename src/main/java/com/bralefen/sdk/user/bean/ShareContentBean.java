/*
 * Share title, text, link and picture parsed from the server's reply, alongside BaseBean's errno
 * and errmsg.
 */
package com.bralefen.sdk.user.bean;

import com.bralefen.sdk.hjbase.base.BaseBean;

/**
 * What the server gives for sharing a feed: title, text, link and picture.
 */
public class ShareContentBean extends BaseBean {

    public String title;
    public String content;
    public String url;
    public String image;
}
