/*
 * A two-button confirmation dialog built on CommonDialog. Callers set the title, content and
 * button labels, then register a TipDialogListener, which receives the dialog when the user
 * cancels or confirms. Neither button dismisses the dialog on its own, so the listener has to do
 * that.
 */
package com.bralefen.sdk.hjbaseui.dialog;

import android.content.Context;
import android.view.View;

import com.bralefen.sdk.base.R;
import com.bralefen.views.TextViewWithFont;

public class TipDialog extends CommonDialog {
	private TextViewWithFont titleView;
	private TextViewWithFont contentView;
	private TextViewWithFont cancelButton;
	private TextViewWithFont confirmButton;
	protected TipDialogListener listener;

	public TipDialog(Context context) {
		super(context);

		setContentView(R.layout.hj_ui_dialog_tip);

		titleView = (TextViewWithFont) findViewById(R.id.txt_title);
		contentView = (TextViewWithFont) findViewById(R.id.txt_content);

		cancelButton = (TextViewWithFont) findViewById(R.id.btn_cancel);
		// The listener is read when the button is clicked, so setListener can be called after
		// construction. With no listener set, taps do nothing.
		cancelButton.setOnClickListener(v -> {
			if (null != listener) {
				listener.onCancel(TipDialog.this);
			}
		});

		confirmButton = (TextViewWithFont) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(v -> {
			if (null != listener) {
				listener.onConfirm(TipDialog.this);
			}
		});
	}

	/**
	 * GONE also removes the title's layout space, so the content moves up to fill it.
	 */
	public void hideTitle() {
		titleView.setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setConfirmText(String text) {
		confirmButton.setText(text);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	public void setListener(TipDialogListener listener) {
		this.listener = listener;
	}

	public interface TipDialogListener {
		void onCancel(TipDialog dialog);

		void onConfirm(TipDialog dialog);
	}
}
