/*
 * Plain JSON data for one reply. quote nests another ReplyBean, so a quoted reply can carry its
 * own quote.
 */
package com.bralefen.sdk.hjdata.bean;

import com.bralefen.sdk.hjbase.base.BaseBean;

/**
 * One reply (comment) under a feed; quote is the reply it answers.
 */
public class ReplyBean extends BaseBean {

    public String rid;
    public String pid;
    public String content;
    /** Seconds since the epoch, as text. */
    public String addtime;
    public String type;
    public AuthorBean user;
    public ReplyBean quote;
}
