package com.bralefen.sdk.hjbase.partner;

import com.bralefen.sdk.hjbase.base.KeepProguard;

/**
 * A message between the live screen and the partner: a type and its content.
 */
public class PartnerMessage implements KeepProguard {

    public int type;
    public String content;

    public PartnerMessage() {
    }

    public PartnerMessage(int type, String content) {
        this.type = type;
        this.content = content;
    }

    @Override
    public String toString() {
        return "PartnerMessage{type=" + type + ", content=" + content + '}';
    }
}
