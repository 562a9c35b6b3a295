/*
 * Holds the ids and the feed bundle that a playing screen hands to the partner's callback when it
 * creates the message channel.
 */
package com.bralefen.sdk.hjbase.partner;

import android.os.Bundle;

import com.bralefen.sdk.hjbase.base.KeepProguard;

/**
 * What a live-play or replay screen tells the partner when it opens its message channel.
 */
public class PartnerInitInfo implements KeepProguard {

    public String relateId;
    public String authorId;
    public String userId;
    /** The feed's bundle as HJSDK.LivePlay.watchLive got it. */
    public Bundle feedInfo;

    public PartnerInitInfo(String relateId, String authorId, String userId, Bundle feedInfo) {
        this.relateId = relateId;
        this.authorId = authorId;
        this.userId = userId;
        this.feedInfo = feedInfo;
    }
}
