/*
 * Base for capture sources: subclasses are set up by init with settings, then started and stopped,
 * and they push each frame through doCallback to whatever InputCallBack is set.
 */
package com.qihoo.livecloud.recorder.input;

import android.content.Context;

import com.qihoo.livecloud.recorder.setting.MediaSettings;

/**
 * A capture input (camera, microphone) that hands its frames to the InputCallBack set on it.
 */
public abstract class BaseInput {
    /**
     * Shared with subclasses; nothing in this class assigns it.
     */
    protected MediaSettings inputSetting;

    private InputCallBack mInputCallBack;

    public BaseInput() {
    }

    public abstract boolean init(Context context, MediaSettings settings);

    public abstract void unInit();

    public abstract void start();

    public abstract void stop();

    public void setInputCallBack(InputCallBack callBack) {
        mInputCallBack = callBack;
    }

    /**
     * Passes one frame to the callback; frames arriving while none is set are dropped.
     */
    protected void doCallback(byte[] data, int width, int height) {
        // Copied to a local first so that a callback cleared on another thread between the check
        // and the call cannot cause a null dereference.
        InputCallBack callBack = mInputCallBack;
        if (callBack != null) {
            callBack.onInput(data, width, height);
        }
    }
}
