/*
 * Declares the encoder contract as a set of abstract steps. Frames go in through a Surface rather
 * than through buffers. Encoded output leaves through the video_cap_interf given to set_listen.
 */
package com.hw.filter;

import android.view.Surface;

import com.interf.video_cap_interf;

import java.nio.ByteBuffer;

/**
 * A video encoder fed through its input surface: set the parameters, init, draw frames to
 * getInputSurface(), call encode() to drain the output, set_eof() at the end, then release().
 */
public abstract class BaseEncoder {
    /** Sets width, height, bitrate, frame rate and key-frame interval (seconds) before init. */
    public abstract int tras_enc_param(int nWidth, int nHeight, int nBitsRate, int nFrameRate, int nKeyVal);

    /** @return 0 on success, -1 on failure */
    public abstract int init();

    public abstract int get_width();

    public abstract int get_height();

    public abstract Surface getInputSurface();

    public abstract void set_listen(video_cap_interf listen);

    /** Frames are passed on only after this call. */
    public abstract void start_record();

    /**
     * Changes the bitrate while encoding is under way.
     */
    public abstract int adjust_bitrate(int newbitrate);

    /** The extra data (SPS and PPS), or null while it is not known. */
    public abstract ByteBuffer get_vid_extra();

    /** @return 1 at the end of the stream, 3 when no output is ready, negative on failure */
    public abstract int encode();

    /**
     * Marks the end of input; encode() is then called until it returns 1.
     */
    public abstract int set_eof();

    public abstract int release();
}
