/*
 * Setup data comes through onExtraReady, encoded frames through onCapAAC, and failures through
 * onErr with a code.
 */
package com.interf;

import java.nio.ByteBuffer;

/**
 * Receives encoded AAC audio from a capture or player query.
 */
public interface audio_cap_interf {
    /** The codec extra data (AudioSpecificConfig), size bytes. */
    void onExtraReady(ByteBuffer extra, int size);

    /**
     * One AAC frame; flag 1 marks the extra data. A negative return stops the delivery.
     */
    int onCapAAC(ByteBuffer buffer, int size, long pts, int flag);

    void onErr(int err);
}
