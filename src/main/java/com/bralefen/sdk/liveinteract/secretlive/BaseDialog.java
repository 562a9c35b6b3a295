/*
 * Thin Dialog subclass whose constructor only forwards the context and theme resource to Dialog.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the secret-live choosers: a dialog in the style its subclass names.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
