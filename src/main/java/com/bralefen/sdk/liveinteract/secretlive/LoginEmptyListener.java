/*
 * Login listener that holds a SecretLiveView reference; its onLogin is empty, so a completed login
 * triggers no follow-up here.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import com.bralefen.sdk.user.login.LoginHelper;

class LoginEmptyListener implements LoginHelper.LoginListener {

    final SecretLiveView view;

    LoginEmptyListener(SecretLiveView view) {
        this.view = view;
    }

    @Override
    public void onLogin() {
    }

}
