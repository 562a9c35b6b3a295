/*
 * Represents one feed item as the list and screens pass it around. A repost carries its original
 * in origin, and the item travels between screens as JSON in a Bundle.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Bundle;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.utils.GsonUtils;

/**
 * One feed item: its type, content, author, the relay of a live and, for a repost, the original
 * item.
 */
public class FocusInfo extends BaseBean {

    public static final int TYPE_LIVE = 1;
    public static final int TYPE_REPLAY = 2;

    /** Key of the whole item (JSON) in getContentBundle(). */
    public static final String KEY_FOCUS_INFO = "focusInfo";

    public int type;
    public FeedInfo feed;
    public AuthorBean author;
    public RelayInfo relay;
    /** The reposted item; null for an original one. */
    public FocusInfo origin;

    /** The feed the item shows: the original's for a repost whose original still exists. */
    public FeedInfo getRealFeed() {
        // For example, a repost whose original has a feed shows that feed, while an original item
        // or a repost with no original feed shows its own.
        if (origin != null && origin.feed != null) {
            return origin.feed;
        }
        return feed;
    }

    /** A repost whose original has been deleted comes with an origin holding no feed. */
    public boolean isOriginDeleted() {
        return origin != null && origin.feed == null;
    }

    /**
     * What a screen opened for this item needs: the item as JSON under KEY_FOCUS_INFO (read back
     * with fromContentBundle).
     */
    public Bundle getContentBundle() {
        Bundle bundle = new Bundle();
        // The whole object graph is serialized, origin included, so the receiver gets the same
        // nested item.
        bundle.putString(KEY_FOCUS_INFO, GsonUtils.toJson(this));
        return bundle;
    }

    /** The item a getContentBundle() bundle holds, or null. */
    public static FocusInfo fromContentBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String json = bundle.getString(KEY_FOCUS_INFO);
        // A missing key gives null. Malformed JSON also gives null, because GsonUtils.fromJson
        // logs the error and swallows it.
        return json == null ? null : GsonUtils.fromJson(json, FocusInfo.class);
    }
}
