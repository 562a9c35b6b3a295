/*
 * Plain data filled from JSON. The getters return the fields, and the name getter turns a missing
 * nickname into empty text.
 */
package com.bralefen.sdk.hjdata.bean;

import com.bralefen.sdk.hjbase.base.KeepProguard;

/**
 * A user as feeds and replies carry it (author of a feed, writer of a reply).
 */
public class AuthorBean implements KeepProguard {

    public String uid;
    public String nickname;
    public String avatar;
    public int level;
    /** 0 none; other values name the kind of verification the avatar badge shows. */
    public int verified_type;
    /** The big spender medal level the avatar badge shows; 0 none. */
    public int medal;

    public String getUid() {
        return uid;
    }

    /** The name to show; never null. */
    public String getVerifiedName() {
        return nickname == null ? "" : nickname;
    }

    public int getVerifiedType() {
        return verified_type;
    }

    public int getTuHaoMedal() {
        return medal;
    }
}
