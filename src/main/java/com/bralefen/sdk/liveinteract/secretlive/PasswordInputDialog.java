/*
 * Dimmed dialog with a password field and confirm and cancel views. Confirm trims the input. Empty
 * input shows a toast and keeps the dialog open; otherwise the trimmed text goes to the listener
 * set by setListener and the dialog closes. Cancel closes the dialog without calling the listener.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;

public class PasswordInputDialog extends BaseDialog implements View.OnClickListener {

    private TextView sureView, cancelView;
    private EditText passwordEdit;
    private PasswordInputListener listener = null;
    private Context context;

    /**
     * Views are looked up by id, so this must run after setContentView, as the constructor does.
     */
    public void initViews() {
        sureView = (TextView) findViewById(R.id.tv_sure);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public PasswordInputDialog(Context context) {
        super(context, R.style.hj_ui_dialog_dim_style);
        this.context = context;
        setContentView(R.layout.hj_ui_live_interact_popup_secret_passwrod_input);
        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sure) {
            // Because of trim(), input made only of spaces counts as empty, and surrounding spaces
            // are not passed on.
            String strPass = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(strPass)) {
                ToastUtils.showShort(AppConfig.getAppContext(), "请输入密码");
            } else {
                if (null != listener) {
                    listener.onPasswordEntered(strPass);
                }
                // The dialog is dismissed even when no listener is set, and the entered text is
                // then dropped.
                dismiss();
            }

        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }


    public void setListener(PasswordInputListener listener) {
        this.listener = listener;
    }

    public interface PasswordInputListener {
        void onPasswordEntered(String password);
    }
}
