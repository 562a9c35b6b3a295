/*
 * Enables the SecretLiveView's send button only while the watched text is non-empty. After every
 * edit it writes the text length, capped at MAX_LEN, into the view's counter label.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.bralefen.sdk.base.R;

class DescriptionTextWatcher implements TextWatcher {

    private static final int MAX_LEN = 200;
    final SecretLiveView view;

    DescriptionTextWatcher(SecretLiveView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            view.requestSendButton.setEnabled(false);
        } else {
            view.requestSendButton.setEnabled(true);
        }
        // A 250-character text shows 200. The cap changes only the label, not the text itself.
        int curLen = s.length();
        if (curLen > MAX_LEN) {
            curLen = MAX_LEN;
        }
        view.requestNumText.setText(String.format(view.context.getString(R.string.hj_ui_secret_input_num), curLen));
    }

}
