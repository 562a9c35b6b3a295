/*
 * Forwards a level picked in LevelChooseDialog to the owning dialog's select callback, and skips
 * it when none is set.
 */
package com.bralefen.sdk.liveinteract.secretlive;

class LevelChooserListener implements LevelChooseDialog.LevelChooseListener {
    final SecretLiveChooseDialog dialog;

    LevelChooserListener(SecretLiveChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLevelSelected(int level) {
        if (dialog.selectCallBack != null) {
            dialog.selectCallBack.selectLevel(level);
        }
    }
}
