/*
 * Holds the draft state of a comment. pid is fixed at creation, and clear resets everything else.
 */
package com.bralefen.sdk.hjdata.bean;

/**
 * The comment being written on a detail screen: the feed (pid), the quoted reply (qid) and the
 * text.
 */
public class ReplySendInfo {

    public final String pid;
    public String qid;
    public String content;
    public String quoteName;
    public String quoteContent;

    public ReplySendInfo(String pid) {
        this.pid = pid;
    }

    /** Forgets the text and the quote; the feed stays. */
    public void clear() {
        qid = null;
        content = null;
        quoteName = null;
        quoteContent = null;
    }
}
