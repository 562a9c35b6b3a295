/*
 * Click handler for the detail screen's comment button. It scrolls DetailBaseActivity's list and
 * then works with the activity's edit fragment to open the bar and keyboard.
 */
package com.bralefen.sdk.liveplay.detail;

import android.view.View;

/**
 * The top bar's comment button moves the list to the replies and opens the input.
 */
class CommentClickListener implements View.OnClickListener {

    final DetailBaseActivity activity;

    CommentClickListener(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Position 2 puts the list past its header rows onto the replies, as message 157 does.
        activity.listView.setSelection(2);
        // With no edit fragment only the scroll happens. The bar is shown before the keyboard is
        // requested.
        if (activity.editFragment != null) {
            activity.editFragment.showEditBar(true, 0, 0);
            activity.editFragment.showSystemInputMethodImmediately();
        }
    }
}
