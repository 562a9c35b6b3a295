/*
 * Feeds camera preview frames to the encoding path through a small pool of frame buffers and one
 * worker thread. init stores the settings, reads the preview size, registers a buffered preview
 * callback, gives six buffers to the camera and creates the worker. start and stop only switch the
 * isEncoding flag; stop also drains and discards the worker and the frame queue. Each frame is
 * queued, and a worker task polls the queue, passes the frame to doCallback with the preview size,
 * and then gives the buffer back to the camera.
 */
package com.qihoo.livecloud.recorder.input.camera;

import android.content.Context;
import android.hardware.Camera;

import com.qihoo.livecloud.recorder.input.BaseInput;
import com.qihoo.livecloud.recorder.setting.MediaSettings;
import com.qihoo.livecloud.tools.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CameraInput extends BaseInput {

    private static final String TAG = "CameraInput";

    private Camera.PreviewCallback mPreviewCallback = null;

    /**
     * Read by the preview callback and by worker tasks on another thread; while false, frames go
     * straight back to the camera and queued tasks do nothing.
     */
    boolean isEncoding = false;

    /**
     * Preview size read from the camera parameters in initCameraSettings; init resets both to 0
     * before reading them again.
     */
    int videoWidth = 0;
    int videoHeight = 0;

    /**
     * Frames waiting for the worker, in arrival order; stop sets it to null, and then the callback
     * returns every frame to the camera.
     */
    LinkedBlockingQueue<byte[]> mDataQueue;

    /**
     * A single-thread executor, so frames reach doCallback one at a time in the order their tasks
     * were submitted.
     */
    ExecutorService mVideoEncodeExecutor;

    public CameraInput() {
        super();
    }

    @Override
    public boolean init(Context mNativeContext, MediaSettings settings) {

        boolean returnVal = false;

        // Settings without a camera are rejected: init returns false and leaves the earlier state
        // as it was.
        if (null != settings && null != settings.getCamera()) {
            // A second init first stops the running pipeline; if encoding was on, start sets the
            // flag again so frames keep flowing once the new camera is set up below.
            if (null != this.inputSetting) {
                boolean wasEncoding = this.isEncoding;
                this.stop();

                if (wasEncoding) {
                    this.start();
                }
            }

            this.inputSetting = settings;

            videoWidth = 0;
            videoHeight = 0;
            initCameraSettings();

            // stop sets the executor to null, so a re-init creates a fresh worker here.
            if (null == mVideoEncodeExecutor) {
                mVideoEncodeExecutor = Executors.newSingleThreadExecutor();
            }
            returnVal = true;
        }

        return returnVal;
    }

    @Override
    public void unInit() {
    }

    @Override
    public void start() {
        isEncoding = true;
    }

    @Override
    public synchronized void stop() {
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "video stop start");
        }
        // Clearing the flag before shutdown makes tasks that have not yet started skip their
        // frames, and awaitTermination with Long.MAX_VALUE days blocks for as long as a task still
        // runs.
        isEncoding = false;
        if (null != mVideoEncodeExecutor) {
            mVideoEncodeExecutor.shutdown();
            try {
                mVideoEncodeExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mVideoEncodeExecutor = null;
        }
        // With no queue left, later preview callbacks hand each buffer straight back to the
        // camera.
        if (null != mDataQueue) {
            mDataQueue.clear();
            mDataQueue = null;
        }
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "video stop end");
        }
    }

    private void initCameraSettings() {

        Camera.Parameters params = this.inputSetting.getCamera().getParameters();
        Camera.Size size = params.getPreviewSize();

        videoWidth = size.width;
        videoHeight = size.height;

        this.initPreviewCallback();
        // Clearing any plain callback first leaves only the buffered callback active, so frames
        // arrive in the buffers added below.
        this.inputSetting.getCamera().setPreviewCallback(null);
        this.inputSetting.getCamera().setPreviewCallbackWithBuffer(mPreviewCallback);

        // Six buffers circulate between the camera and the worker, and the camera delivers a frame
        // only when one of them has been handed back.
        for (int i = 0; i < 6; ++i) {
            // NV21 size is width * height * 3 / 2, e.g. 1280 * 720 * 3 / 2 = 1382400 bytes. This
            // uses the camera preview size read above.
            byte[] buffer = new byte[videoWidth * videoHeight * 3 / 2];
            this.inputSetting.getCamera().addCallbackBuffer(buffer);
        }
        // The capacity is 10, although the callback only offers while fewer than 5 frames wait; a
        // reused queue is emptied so frames from an earlier camera are not encoded.
        if (null == mDataQueue) {
            mDataQueue = new LinkedBlockingQueue<byte[]>(10);
        } else {
            mDataQueue.clear();
        }
    }

    private void initPreviewCallback() {
        if (null == mPreviewCallback) {
            mPreviewCallback = new Camera.PreviewCallback() {

                @Override
                public void onPreviewFrame (byte[] data, Camera camera) {
                    if (null != data && null != inputSetting && null != inputSetting.getCamera()) {
                        long cur = System.currentTimeMillis();
                        if (brivateCountTime == 0) {
                            brivateCountTime = cur;
                            oldBrivateCountTime = brivateCountTime;
                        } else {
                            tempBrivateContTime = cur;
                            // Measures the gap between successive frames in the static fields; a
                            // gap of 0 ms is skipped so the division never divides by zero.
                            if (tempBrivateContTime != oldBrivateCountTime) {
                                int fps = (int)(1000/(tempBrivateContTime - oldBrivateCountTime));
                                oldBrivateCountTime = tempBrivateContTime;
                            }
                        }

                        // Frames that will not be encoded are returned at once so the camera's
                        // buffer pool does not run dry.
                        if (false == isEncoding) {
                            inputSetting.getCamera().addCallbackBuffer(data);
                            return;
                        }

                        if (null == mDataQueue) {
                            inputSetting.getCamera().addCallbackBuffer(data);
                            return;
                        }

                        // When 5 frames already wait, the new frame is dropped and its buffer
                        // returned, which caps the backlog behind the encoder.
                        if (mDataQueue.size() < 5) {
                            mDataQueue.offer(data);
                        } else {
                            inputSetting.getCamera().addCallbackBuffer(data);
                            return;
                        }
                        if (null == mVideoEncodeExecutor || mVideoEncodeExecutor.isShutdown()) {
                            return;
                        }

                        long start = System.currentTimeMillis();

                        // Each task takes the oldest queued frame, not necessarily the one just
                        // offered, and re-adds that buffer to the camera after doCallback returns.
                        mVideoEncodeExecutor.execute(new Runnable() {

                            @Override
                            public void run() {
                                if (isEncoding) {
                                    byte[] orig = (byte[])mDataQueue.poll();

                                    doCallback(orig, videoWidth, videoHeight);

                                    inputSetting.getCamera().addCallbackBuffer(orig);
                                }
                            }
                        });
                    }
                }
            };
        }
    }

    /**
     * These are static, so all instances share the frame timing; brivateCountTime stays at 0 until
     * the first frame arrives.
     */
    static long brivateCountTime = 0;
    static long oldBrivateCountTime = 0;
    static long tempBrivateContTime = 0;
}
