/*
 * Lets the user choose how a live stream is made private (password, ticket or level) or keep it
 * public, and hands the choice to a SelectLiveCallBack. Tapping password, ticket or level opens a
 * second picker dialog, built on first use and then reused. Those pickers report back through
 * small listener objects that read this dialog's selectCallBack at the moment of selection, so a
 * callback set after the picker was built still receives results. Every click, including cancel
 * and the background, dismisses this dialog after its branch runs.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

public class SecretLiveChooseDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout layoutRoot;

    private TextView passwordText;
    private TextView ticketText;
    private TextView levelText;
    private TextView publicLiveText;
    private TextView cancelText;

    private Context context = null;
    /**
     * Package-visible so the picker listeners can read it. When it is null, choices made here or
     * in a picker are dropped.
     */
    SelectLiveCallBack selectCallBack = null;

    private LevelChooseDialog levelPicker = null;
    private PasswordInputDialog passwordPicker = null;
    private TicketInputDialog ticketPicker = null;

    /**
     * Receives the outcome: the password text, the level number, the ticket price, or selectNormal
     * for a public stream.
     */
    public interface SelectLiveCallBack {
        void selectPassword(String password);

        void selectLevel(int level);

        void selectTicket(int ticketPrice);

        void selectNormal();
    }

    public void setSelectLiveCallBack(SelectLiveCallBack selectCallBack) {
        this.selectCallBack = selectCallBack;
    }

    public SecretLiveChooseDialog(Context context) {
        super(context, R.style.hj_ui_dialog_popup_style);
        this.context = context;
        setContentView(R.layout.hj_ui_live_interact_popup_secret_live_choose);
        layoutRoot = (RelativeLayout) findViewById(R.id.layout_root);

        passwordText = (TextView) findViewById(R.id.tv_password);
        ticketText = (TextView) findViewById(R.id.tv_ticket);
        levelText = (TextView) findViewById(R.id.tv_level);
        publicLiveText = (TextView) findViewById(R.id.tv_public_live);
        cancelText = (TextView) findViewById(R.id.tv_cancel);

        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Widens the dialog to the full display width in pixels, read from the application
        // resources.
        layoutParams.width = getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(layoutParams);

        // The root layout is a click target too, so a tap on the background reaches onClick and
        // dismisses the dialog.
        layoutRoot.setOnClickListener(this);
        passwordText.setOnClickListener(this);
        ticketText.setOnClickListener(this);
        publicLiveText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        levelText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_password) {
            if (passwordPicker == null) {
                initPasswordPicker();

            }
            // show() runs after the lazy creation, so the dialog keeps one picker instance of each
            // kind for its whole lifetime.
            passwordPicker.show();
        } else if (id == R.id.tv_ticket) {
            if (ticketPicker == null) {
                initTicketPicker();

            }
            ticketPicker.show();
        } else if (id == R.id.tv_level) {
            if (levelPicker == null) {
                initLevelPicker();

            }
            levelPicker.show();
        } else if (id == R.id.tv_public_live) {
            if (selectCallBack != null) {
                selectCallBack.selectNormal();
            }
        }
        // Runs for every id, so this dialog closes while the chosen picker stays open as a dialog
        // of its own.
        dismiss();
    }

    private void initLevelPicker() {
        // Built with the context passed to the constructor, not with the dialog's themed context.
        levelPicker = new LevelChooseDialog(context);
        levelPicker.setListener(new LevelChooserListener(this));
    }

    private void initPasswordPicker() {
        passwordPicker = new PasswordInputDialog(context);
        passwordPicker.setListener(new PasswordChooserListener(this));
    }

    private void initTicketPicker() {
        ticketPicker = new TicketInputDialog(context);
        ticketPicker.setListener(new SecretLiveChooseDialogTicketListener(this));
    }

}
