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
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_VIDEO = 4;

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
     * with fromContentBundle) and its main values under the keys the share bundle uses.
     */
    public Bundle getContentBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FOCUS_INFO, GsonUtils.toJson(this));
        bundle.putInt("type", type);
        FeedInfo realFeed = getRealFeed();
        if (realFeed != null) {
            bundle.putString("liveID", realFeed.relateid);
            bundle.putString("sn", realFeed.sn);
            bundle.putString("title", realFeed.title);
            bundle.putString("cover", realFeed.image);
            bundle.putString("videoUrl", realFeed.m3u8);
            bundle.putBoolean("privacy", realFeed.isPrivacy());
        }
        if (author != null) {
            bundle.putString("authorUID", author.uid);
            bundle.putString("authorNick", author.nickname);
        }
        if (relay != null) {
            bundle.putString("channel", relay.channel);
            bundle.putString("usign", relay.usign);
        }
        return bundle;
    }

    /** The item a getContentBundle() bundle holds, or null. */
    public static FocusInfo fromContentBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String json = bundle.getString(KEY_FOCUS_INFO);
        return json == null ? null : GsonUtils.fromJson(json, FocusInfo.class);
    }

    @Override
    public String toString() {
        return "FocusInfo{type=" + type + ", feed=" + feed + ", author=" + author + ", origin=" + origin + '}';
    }
}
