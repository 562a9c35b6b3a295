/*
 * Shows a dimmed loading dialog that can be cancelled, with an optional message. The layout is
 * inflated in the constructor, so messageView exists before any setMessage call.
 */
package com.bralefen.sdk.hjbaseui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

public class LoadingDialog extends Dialog {

	private TextView messageView;

	private Context context;
	private Activity activity = null;
	private String message;
	
	public LoadingDialog(Context context) {
		super(context, R.style.hj_ui_dialog_dim_style);
		this.context = context;
		initView();
	}

	private void initView() {
		setContentView(R.layout.hj_ui_loading_black);
		messageView = (TextView) findViewById(R.id.black_loading_text);
	}

	public void showLoading() {
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		show();
	}

	public void dismissLoading() {
		dismiss();
	}

	public void setMessage(String msg) {
		this.message = msg;
		if (this.messageView != null) {
			this.messageView.setText(message);
		}
	}
	
	/**
	 * The text is set before show so the dialog appears with the new message. Both show methods
	 * make the dialog cancellable by the back key and by a touch outside it.
	 */
	public void showWithMessage(String msg) {
		setMessage(msg);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		show();
	}
	
}
