/*
 * Holds replies in list order together with a count; add puts a new reply on top, and addAll
 * appends a page.
 */
package com.bralefen.sdk.hjdata.bean;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of replies with the feed's reply total and whether more pages follow; the detail screen
 * also keeps all loaded replies in one.
 */
public class ReplyInfo extends BaseBean {

    public List<ReplyBean> replies = new ArrayList<>();
    public int total;
    public boolean more;

    public void clear() {
        replies.clear();
        total = 0;
        more = false;
    }

    /** A reply just sent goes first, as the newest. */
    public void add(ReplyBean reply) {
        if (reply == null) {
            return;
        }
        replies.add(0, reply);
        // The count grows with the sent reply without waiting for the server: a total of 10
        // becomes 11.
        total++;
    }

    /** Appends a loaded page and takes over its total and more flag. */
    public void addAll(boolean refresh, ReplyInfo page) {
        if (page == null) {
            return;
        }
        if (page.replies != null) {
            replies.addAll(page.replies);
        }
        // Total and more come from the newest page even when that page's list is null, so the
        // count follows the server.
        total = page.total;
        more = page.more;
    }
}
