/*
 * Forwards recorder events to the record view. On record start it stamps the start time before
 * starting the timer, so the timer and RecordToggleClickListener both measure from that moment.
 */
package com.bralefen.sdk.liveplay.record.view;

import com.bralefen.sdk.liveplay.record.core.recorder.RecordEvent;
import com.bralefen.sdk.liveplay.record.core.recorder.RecordEventListener;

class LiveRecordCallback extends RecordEventListener {
    final LiveRecordView view;

    LiveRecordCallback(LiveRecordView view) {
        this.view = view;
    }

    @Override
    public void onEvent(RecordEvent event) {
        this.view.handleRecordEvent(event);
    }

    @Override
    public void onRecordStart() {
        this.view.recordStartTime = System.currentTimeMillis();
        this.view.startRecordTimer();
    }
}
