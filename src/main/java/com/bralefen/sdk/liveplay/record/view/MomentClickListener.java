/*
 * Opens the moments list with the current small-video count and hides the new-video badge (4 is
 * INVISIBLE). It then records that count as shown, so RecordToggleClickListener refreshes the
 * count only if it has since changed. Logs the click, and does nothing without a controller.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.view.View;

import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;

class MomentClickListener implements View.OnClickListener {
    final LiveRecordView view;

    MomentClickListener(LiveRecordView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (this.view.controller != null) {
            this.view.controller.showMoments(this.view.smallVideoCount);
            this.view.newVideoBadge.setVisibility(4);
            this.view.shownVideoCount = this.view.smallVideoCount;
            EventAgentWrapper.onPlayRecordMomentClick(this.view.getContext(), this.view.liveId, this.view.authorId);
        }
    }
}
