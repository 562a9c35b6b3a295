/*
 * Toggles clean-screen mode on the record view. The new state is the opposite of the controller's
 * current state; it is applied to the button background and to the controller, then logged as a
 * click with the state as "true" or "false". Nothing happens while the view has no controller.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.view.View;

import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;

class ClearScreenClickListener implements View.OnClickListener {
    final LiveRecordView view;

    ClearScreenClickListener(LiveRecordView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (this.view.controller != null) {
            boolean z;
            if (this.view.controller.isCleanScreen()) {
                z = false;
            } else {
                z = true;
            }
            this.view.setCleanBtnBackground(z);
            this.view.controller.setCleanScreen(z);
            EventAgentWrapper.onPlayRecordClearScreenClick(this.view.getContext(), this.view.liveId, this.view.authorId, String.valueOf(z));
        }
    }
}
