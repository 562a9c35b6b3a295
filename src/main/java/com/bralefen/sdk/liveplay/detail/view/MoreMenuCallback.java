/*
 * Login callback run once the top bar's more button passes LoginHelper's check. It reads the top
 * bar's focusInfo at that moment and does nothing before a feed is loaded. It then picks
 * showDeleteMenu for the owner or showActionMenu for anyone else, anchored at the clicked view.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.view.View;

import com.bralefen.sdk.user.login.LoginHelper;

/**
 * After the login check, the "more" button opens the delete menu for the feed's owner and the
 * report menu for anyone else.
 */
class MoreMenuCallback implements LoginHelper.LoginListener {

    final DetailTopBar topBar;
    final View view;

    MoreMenuCallback(DetailTopBar topBar, View view) {
        this.topBar = topBar;
        this.view = view;
    }

    @Override
    public void onLogin() {
        if (topBar.focusInfo == null || topBar.focusInfo.feed == null) {
            return;
        }
        if (topBar.isOwner(topBar.focusInfo)) {
            topBar.showDeleteMenu(view, topBar.focusInfo);
        } else {
            topBar.showActionMenu(view, topBar.focusInfo);
        }
    }
}
