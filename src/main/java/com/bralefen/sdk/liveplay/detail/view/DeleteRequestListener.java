/*
 * Network listener for DeleteMenu's delete request. Both outcomes go to the menu's listener, which
 * is read when the result arrives, so a listener set or cleared after sending still decides.
 * Success passes menu.target; failure drops the errno and message.
 */
package com.bralefen.sdk.liveplay.detail.view;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

/**
 * Result of the feed delete sent by DeleteMenu, handed to the menu's listener with the deleted
 * target.
 */
class DeleteRequestListener implements ModelRequestListener<BaseBean> {

    final DeleteMenu menu;

    DeleteRequestListener(DeleteMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onResponse(BaseBean response) {
        if (menu.listener != null) {
            menu.listener.onDeleteSuccess(menu.target);
        }
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        if (menu.listener != null) {
            menu.listener.onDeleteFailed();
        }
    }
}
