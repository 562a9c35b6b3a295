/*
 * Holds the capture and encoding parameters for one recording: video source and codec sizes,
 * rotation, bitrates, frame rate, audio format and the Camera to read frames from, each with a
 * default. Except for setUseHwEncoderPriorly, the setters store values as given, with no range
 * checks. equalsVideoCapture and equalsAudioCapture tell whether another settings object describes
 * the same capture by comparing only the fields that define it.
 */
package com.qihoo.livecloud.recorder.setting;

import android.hardware.Camera;
import android.os.Build;

public class MediaSettings implements BaseSettings {
    /**
     * Stays -1 until setType is called.
     */
    private int type = -1;
    private int inputVideoFormat = 0x00001000;
    private int outputVideoFormat = 0x00000000;
    private int annexB = 0;

    /**
     * The default source is 1280 by 720, while the default codec size is 360 wide by 640 high, so
     * the two defaults differ in both size and orientation.
     */
    private int sourceWidth = 1280;
    private int sourceHeight = 720;
    private int codecWidth = 360;
    private int codecHeight = 640;
    private int rotate = 0;
    private int cropMode = 0;

    /**
     * 300*2048 is 614400 and 400*2048 is 819200; both are plain ints returned unchanged by their
     * getters.
     */
    private int avgBitrate = 300*2048;
    private int peekBitrate = 400*2048;
    private int fps = 15;

    private int inputAudioFormat = 0x00001000;
    private int outputAudioFormat = 0x00000000;
    private int sampleRate = 44100;
    private int targetBitrate = 32*1024; // 32kb/s
    private int channelConfig = 1;
    private int sampleDepth = 16;

    /**
     * Stored as an int, 1 or 0, and set only through the boolean setter below.
     */
    private int useHwEncoderPriorly = 0;

    /**
     * Held by reference; equalsVideoCapture compares it with ==, so two settings match only when
     * they share the same Camera instance.
     */
    private Camera camera = null;

    /**
     * IDRInterval, actvityRotate and isFrontCamera are not part of equalsVideoCapture, so changing
     * only these still counts as the same capture.
     */
    private int IDRInterval = 30;
    private int actvityRotate = 0;
    private boolean isFrontCamera = false;

    public int getActvityRotate() {
        return actvityRotate;
    }
    public void setActvityRotate(int actvityRotate) {
        this.actvityRotate = actvityRotate;
    }


    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    /**
     * 是否为前置摄像头，默认为后置摄像头
     * @param isFrontCamera
     */
    public void setFrontCamera(boolean isFrontCamera) {
        this.isFrontCamera = isFrontCamera;
    }
    public int getIDRInterval() {
        return IDRInterval;
    }

    public void setIDRInterval(int idrInterval) {
        this.IDRInterval = idrInterval;
    }

    /**
     * Returns false when either object has no camera. Bitrates, crop mode and annexB are left out,
     * so two settings that differ only there compare equal.
     */
    public boolean equalsVideoCapture(MediaSettings settings) {
        if (null == settings) {
            return false;
        }
        if (null == settings.getCamera()) {
            return false;
        }
        return (
                null != camera &&
                camera == settings.getCamera() &&
                this.inputVideoFormat == settings.inputVideoFormat &&
                this.outputVideoFormat == settings.outputVideoFormat &&
                this.sourceWidth == settings.sourceWidth &&
                this.sourceHeight == settings.sourceHeight &&
                this.codecWidth == settings.codecWidth &&
                this.codecHeight == settings.codecHeight &&
                this.rotate == settings.rotate &&
                this.fps == settings.fps
                );
    }

    /**
     * Unlike the video check, this one needs no camera. The output format and target bitrate are
     * not compared, so 32768 against 65536 bit/s still matches.
     */
    public boolean equalsAudioCapture(MediaSettings settings) {
        if (null == settings) {
            return false;
        }
        return (
                this.inputAudioFormat == settings.inputAudioFormat &&
                this.sampleRate == settings.sampleRate &&
                this.channelConfig == settings.channelConfig &&
                this.sampleDepth == settings.sampleDepth
                );
    }

    public int getInputVideoFormat() {
        return inputVideoFormat;
    }
    public void setInputVideoFormat(int inputVideoFormat) {
        this.inputVideoFormat = inputVideoFormat;
    }

    public void setOutputVideoFormat(int outputVideoFormat) {
        this.outputVideoFormat = outputVideoFormat;
    }
    public int getOutputVideoFormat() {
        return outputVideoFormat;
    }

    public int getAnnexB() {
        return annexB;
    }

    public void setAnnexB(int annexB) {
        this.annexB = annexB;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public void setSourceWidth(int sourceWidth) {
        this.sourceWidth = sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public void setSourceHeight(int sourceHeight) {
        this.sourceHeight = sourceHeight;
    }

    public int getCodecWidth() {
        return codecWidth;
    }

    public void setCodecWidth(int codecWidth) {
        this.codecWidth = codecWidth;
    }

    public int getCodecHeight() {
        return codecHeight;
    }

    public void setCodecHeight(int codecHeight) {
        this.codecHeight = codecHeight;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getCropMode() {
        return cropMode;
    }

    public void setCropMode(int cropMode) {
        this.cropMode = cropMode;
    }

    public int getAvgBitrate() {
        return avgBitrate;
    }

    public void setAvgBitrate(int avgBitrate) {
        this.avgBitrate = avgBitrate;
    }

    public int getPeekBitrate() {
        return peekBitrate;
    }

    public void setPeekBitrate(int peekBitrate) {
        this.peekBitrate = peekBitrate;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getInputAudioFormat() {
        return inputAudioFormat;
    }

    public void setInputAudioFormat(int inputAudioFormat) {
        this.inputAudioFormat = inputAudioFormat;
    }

    public int getOutputAudioFormat() {
        return this.outputAudioFormat;
    }

    public void setOutputAudioFormat(int outputAudioFormat) {
        this.outputAudioFormat = outputAudioFormat;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getTargetBitrate() {
        return targetBitrate;
    }

    public void setTargetBitrate(int targetBitrate) {
        this.targetBitrate = targetBitrate;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public void setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
    }

    public int getSampleDepth() {
        return sampleDepth;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public Camera getCamera() {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUseHwEncoderPriorly(boolean useHwEncoder) {
        // Hardware use is recorded only when it is requested and SDK_INT is above 15, that is 16
        // or later; on older systems the request is stored as 0.
        if ( (true == useHwEncoder) && (Build.VERSION.SDK_INT > 15)) {
            useHwEncoderPriorly = 1;
        } else {
            useHwEncoderPriorly = 0;
        }
    }

    public int getUseHwEncoderPriorly() {
        return useHwEncoderPriorly;
    }

}
