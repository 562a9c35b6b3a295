/*
 * TextWatcher bound to a SecretLiveView; after any edit to the watched text, it hides that view's
 * password error text.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Hides the wrong-password text as soon as the password is edited again.
 */
class PasswordTextWatcher implements TextWatcher {

    final SecretLiveView view;

    PasswordTextWatcher(SecretLiveView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (view.passwordErrorText != null) {
            // INVISIBLE rather than GONE keeps the error text's space, so the layout does not
            // shift; the null check covers a view whose error text is not set.
            view.passwordErrorText.setVisibility(View.INVISIBLE);
        }
    }

}
