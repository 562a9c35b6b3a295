/*
 * Stream pieces arrive with both a pts and a dts, because encoded H.264 frames can be stored out
 * of display order. Failures come through onErr.
 */
package com.interf;

import java.nio.ByteBuffer;

/**
 * Receives the encoded H.264 stream of a video encoder.
 */
public interface video_cap_interf {
    /**
     * One piece of the stream: flags 1 is the extra data (SPS and PPS), 8 a frame, 24 a key frame
     * (with the extra data in front).
     */
    int onCapEs(ByteBuffer data, int size, long pts, long dts, int flags);

    void onErr(int err);
}
