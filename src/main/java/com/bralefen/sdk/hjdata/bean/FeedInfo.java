/*
 * Plain data for one feed, filled from JSON, with counters for praises, replies and watches.
 */
package com.bralefen.sdk.hjdata.bean;

import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.liveinteract.secretlive.bean.PrivacyInfo;

/**
 * The content of a feed: a live, replay, picture or video post.
 */
public class FeedInfo implements KeepProguard {

    public String relateid;
    public String title;
    /** Cover image URL. */
    public String image;
    /** Stream name of a live. */
    public String sn;
    /** Playback address of a replay or video. */
    public String m3u8;
    public String publishtime;
    public boolean favorited;
    public long praises;
    public long replies;
    public long watches;
    /** Set for a private feed only. */
    public PrivacyInfo privacy_info;

    public boolean isPrivacy() {
        // A feed counts as private only when privacy info exists and its type is not 0; a null
        // privacy_info makes this false.
        return privacy_info != null && privacy_info.privacy_type != 0;
    }
}
