/*
 * Gives the SDK's dialogs one shared look by passing a fixed style resource to the platform
 * Dialog.
 */
package com.bralefen.sdk.hjbaseui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bralefen.sdk.base.R;

/**
 * Centred dialog without a title bar over a dimmed screen, the base of the SDK's simple dialogs.
 */
public class CommonDialog extends Dialog {

	public CommonDialog(Context context) {
		super(context, R.style.hj_ui_dialog_dim_style);
	}
}
