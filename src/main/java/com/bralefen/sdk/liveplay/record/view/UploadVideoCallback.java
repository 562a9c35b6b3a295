/*
 * Relays upload events from a worker thread to the view's handler: progress as message 31 with a
 * percentage in arg1, failure as 33, and success as 32 carrying the view's uploadResult.
 * uploadFinished is set on every success. The success message is held back while the view is
 * paused or its dialog is showing, so in that case the flag is the only record of the success.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.os.Message;
import android.support.annotation.WorkerThread;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.liveplay.record.core.upload.UploadProgressListener;

class UploadVideoCallback extends UploadProgressListener {
    final LiveRecordView view;
    final String videoPath;

    UploadVideoCallback(LiveRecordView view, String videoPath) {
        this.view = view;
        this.videoPath = videoPath;
    }

    @Override
    @WorkerThread
    public void onUploadSuccess() {
        LogUtils.f("record", "mUploadVideoHelper onUpLoadSuccess video=" + this.videoPath);
        if (this.view.paused || (this.view.dialog != null && this.view.dialog.isShowing())) {
            // The flag is set before returning, so a success held back here is still recorded.
            this.view.uploadFinished.set(true);
            return;
        }
        this.view.uploadFinished.set(true);
        Message msg = this.view.handler.obtainMessage(32);
        msg.obj = this.view.uploadResult;
        this.view.handler.sendMessage(msg);
    }

    @Override
    @WorkerThread
    public void onUploadFailed(String msg) {
        LogUtils.f("record", "mUploadVideoHelper onUploadFaild video=" + this.videoPath + ", msg=" + msg);
        this.view.handler.sendEmptyMessage(33);
    }

    @Override
    @WorkerThread
    public void onPreExecute(String msg) {
        LogUtils.f("record", "mUploadVideoHelper onPreExecute msg=" + msg);
    }

    @Override
    @WorkerThread
    public void onProgressUpdate(float progress) {
        LogUtils.d("record", "mUploadVideoHelper onProgressUpdate progress=" + progress);
        Message msg = this.view.handler.obtainMessage(31);
        // Progress is truncated to a whole percentage; for example, 0.457 becomes 45.
        msg.arg1 = (int) (100.0f * progress);
        this.view.handler.sendMessage(msg);
    }
}
