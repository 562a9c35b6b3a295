/*
 * Confirm dialog built from its own layout. Both buttons dismiss it and then call the listener's
 * matching method, and every dismissal, including a tap outside, calls the listener's Trigger.
 */
package com.bralefen.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

/**
 * Confirm dialog with a title, a cancel and an OK button; the listener is told which button was
 * pressed and, through Trigger, when the dialog goes away.
 */
public class CustomDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private TextView titleView;
    private TextView okButton;
    private TextView cancelButton;
    private OnClickListener listener;

    public CustomDialog(Context context) {
        super(context, R.style.hj_ui_custom_dialog_style);
        setContentView(R.layout.hj_ui_custom_dialog);
        titleView = (TextView) findViewById(R.id.custom_dialog_title);
        okButton = (TextView) findViewById(R.id.custom_dialog_ok);
        cancelButton = (TextView) findViewById(R.id.custom_dialog_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // A tap outside dismisses the dialog, so Trigger is called without either button method.
        setCanceledOnTouchOutside(true);
        // The dialog is its own dismiss listener; another setOnDismissListener call would replace
        // it, and Trigger would stop being called.
        setOnDismissListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        OnClickListener current = listener;
        // The dialog closes whichever button was pressed, even with no listener set; the button is
        // then told apart by its view id.
        dismiss();
        if (current == null) {
            return;
        }
        if (v.getId() == R.id.custom_dialog_ok) {
            current.onCLickOk();
        } else if (v.getId() == R.id.custom_dialog_cancel) {
            current.onClickCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.Trigger(this);
        }
    }

    /**
     * Button callbacks; Trigger is called with the dialog when it is dismissed.
     */
    public static abstract class OnClickListener {

        public abstract void onClickCancel();

        public abstract void onCLickOk();

        public void Trigger(Object object) {
        }
    }
}
