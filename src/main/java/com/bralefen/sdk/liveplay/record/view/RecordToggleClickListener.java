/*
 * Handles taps on the record toggle. While recording, taps earlier than thresholds[0] seconds are
 * ignored. A tap after maxRecordDuration stops recording and calls onRecordFinished(false); a tap
 * between the two finishes recording and resets the controls. When not recording, a tap only
 * resets the controls.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.view.View;

class RecordToggleClickListener implements View.OnClickListener {
    final int[] thresholds;
    final LiveRecordView view;

    RecordToggleClickListener(LiveRecordView view, int[] thresholds) {
        this.view = view;
        this.thresholds = thresholds;
    }

    @Override
    public void onClick(View v) {
        if (this.view.isRecording) {
            long recordDuration = System.currentTimeMillis() - this.view.recordStartTime;
            // For example, with thresholds[0] = 3, a tap 2,500 ms after recordStartTime does
            // nothing, because 2,500 is not above 3,000.
            if (recordDuration > this.thresholds[0] * 1000) {
                if (recordDuration > LiveRecordView.maxRecordDuration) {
                    this.view.stopRecording();
                    this.view.onRecordFinished(false);
                } else {
                    this.view.finishRecording(true, true, 4);
                    resetControls();
                }
            }
        } else {
            resetControls();
        }
    }

    /**
     * Swaps the recording UI back to the idle controls (4 is INVISIBLE, 0 is VISIBLE), and
     * refreshes the video count if it differs from the one last shown.
     */
    public void resetControls() {
        this.view.recordingButton.setVisibility(4);
        this.view.recordButton.setVisibility(0);
        this.view.recordingLayout.setVisibility(4);
        this.view.controlLayout.setVisibility(0);
        if (this.view.shownVideoCount != this.view.smallVideoCount) {
            this.view.setSmallVideoCount(this.view.smallVideoCount);
        }
    }
}
