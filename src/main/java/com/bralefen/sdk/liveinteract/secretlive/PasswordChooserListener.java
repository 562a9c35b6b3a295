/*
 * Forwards a password typed in PasswordInputDialog to the owning dialog's select callback, and
 * drops it when none is set.
 */
package com.bralefen.sdk.liveinteract.secretlive;

class PasswordChooserListener implements PasswordInputDialog.PasswordInputListener {
    final SecretLiveChooseDialog dialog;

    PasswordChooserListener(SecretLiveChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPasswordEntered(String password) {
        if (dialog.selectCallBack != null) {
            dialog.selectCallBack.selectPassword(password);
        }
    }
}
