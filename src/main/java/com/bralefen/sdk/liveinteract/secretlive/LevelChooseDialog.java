/*
 * Full-width popup dialog that offers four level options (5, 10, 15, 20) plus cancel. Every click
 * on the root layout or on any option dismisses it. The listener set through setListener receives
 * the number of the chosen option, and nothing for cancel or the root layout. With no listener
 * set, the dialog still dismisses.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

public class LevelChooseDialog extends BaseDialog implements View.OnClickListener {
    private RelativeLayout layoutRoot;
    private TextView level5View, level10View, level15View, level20View, cancelView;
    private LevelChooseListener listener = null;

    public LevelChooseDialog(Context context) {
        super(context, R.style.hj_ui_dialog_popup_style);
        setContentView(R.layout.hj_ui_live_interact_popup_secret_level_choose);
        layoutRoot = (RelativeLayout) findViewById(R.id.layout_root);
        level5View = (TextView) findViewById(R.id.tv_level_five);
        level10View = (TextView) findViewById(R.id.tv_level_ten);
        level15View = (TextView) findViewById(R.id.tv_level_fifteen);
        level20View = (TextView) findViewById(R.id.tv_level_twenty);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams l = dialogWindow.getAttributes();
        // The window width is set to the screen width in pixels, which stretches the dialog across
        // the display; setAttributes is needed for the changed params to take effect.
        l.width = getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(l);
        // The root layout also uses this click listener, so a tap on its background reaches
        // onClick, matches no option id and only dismisses.
        layoutRoot.setOnClickListener(this);
        level5View.setOnClickListener(this);
        level10View.setOnClickListener(this);
        level15View.setOnClickListener(this);
        level20View.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id chain maps each option view to its level; the cancel and root ids match no
        // listener call.
        if (listener != null) {
            int id = v.getId();
            if (id == R.id.tv_level_five) {
                listener.onLevelSelected(5);
            } else if (id == R.id.tv_level_ten) {
                listener.onLevelSelected(10);
            } else if (id == R.id.tv_level_fifteen) {
                listener.onLevelSelected(15);
            } else if (id == R.id.tv_level_twenty) {
                listener.onLevelSelected(20);
            } else if (id == R.id.tv_cancel) {
            }
        }

        // Dismissal runs for every click, including a selection, cancel and a tap on the
        // background.
        dismiss();
    }


    public void setListener(LevelChooseListener listener) {
        this.listener = listener;
    }

    public interface LevelChooseListener {
        void onLevelSelected(int level);
    }
}
