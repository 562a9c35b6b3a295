/*
 * One call per frame, carrying the raw bytes plus the frame's width and height.
 */
package com.qihoo.livecloud.recorder.input;

/**
 * Receives the frames of an input.
 */
public interface InputCallBack {
    void onInput(byte[] data, int width, int height);
}
