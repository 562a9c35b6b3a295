/*
 * Listener that the top bar's delete menu calls for the whole feed item. On success it posts the
 * deleted object on the event bus for other subscribers, then closes the screen. On failure it
 * shows a toast that names the item type from getTypeName.
 */
package com.bralefen.sdk.liveplay.detail;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.detail.view.DeleteMenu;

class DeleteCallback implements DeleteMenu.DeleteListener {

    final DetailBaseActivity activity;

    DeleteCallback(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleteStart() {

    }

    @Override
    public void onDeleteSuccess(Object object) {
        EventBusManager.getEventBus().post(object);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onDeleteFailed() {
        if (!activity.isFinishing()) {
            ToastUtils.showShort(activity, activity.getString(R.string.hj_ui_liveplay_comment_delete_failed, activity.getTypeName()));
        }
    }
}
