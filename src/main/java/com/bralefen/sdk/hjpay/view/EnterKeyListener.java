/*
 * Makes the Enter key hide a ChargeView's keyboard and consumes the key, so it is not passed on;
 * other keys return false and get their default handling.
 */
package com.bralefen.sdk.hjpay.view;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {
    private final ChargeView chargeView;

    EnterKeyListener(ChargeView chargeView) {
        this.chargeView = chargeView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            chargeView.toggleKeyboard(false);
            return true;
        }
        return false;
    }
}
