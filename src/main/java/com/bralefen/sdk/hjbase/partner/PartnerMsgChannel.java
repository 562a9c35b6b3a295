/*
 * Given to the partner when a channel is created; the partner calls sendMessage to post into the
 * room.
 */
package com.bralefen.sdk.hjbase.partner;

import com.bralefen.sdk.hjbase.base.KeepProguard;

/**
 * The channel a live screen opens to the partner; the partner sends its messages into the room
 * through it.
 */
public interface PartnerMsgChannel extends KeepProguard {

    void sendMessage(PartnerMessage message);
}
