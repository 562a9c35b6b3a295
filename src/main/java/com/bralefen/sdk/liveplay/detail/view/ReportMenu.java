/*
 * Bottom-sheet menu for a feed the user does not own. show builds the Dialog on the first call and
 * keeps it: the save row and its divider are hidden, and the report and cancel rows are wired to
 * this object. Every call places the window at the screen's bottom again. onClick always
 * dismisses, and the report row then opens a ReportDialog for the relateId set beforehand.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bralefen.sdk.hjbase.utils.DisplayUtils;
import com.bralefen.sdk.hjbaseui.dialog.ReportDialog;
import com.bralefen.sdk.liveplay.R;

/**
 * Bottom menu of another user's feed: its report row opens the report dialog for the feed.
 */
public class ReportMenu implements View.OnClickListener {

    private Dialog dialog;
    /**
     * Set through setRelateId and read only when the report row is tapped, so a later change
     * applies to the next tap.
     */
    private String relateId;

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public void show(Context context, View view) {
        // The Dialog keeps the first context it was built with; later calls with another context
        // reuse it.
        if (dialog == null) {
            View menuView = LayoutInflater.from(context).inflate(R.layout.hj_ui_detail_more_popup_menu, null);
            dialog = new Dialog(context, R.style.hj_ui_dialog_popup_style);
            dialog.setContentView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(true);
            menuView.findViewById(R.id.video_action_save).setVisibility(View.GONE);
            menuView.findViewById(R.id.video_save_divider).setVisibility(View.GONE);
            menuView.findViewById(R.id.video_action_report).setOnClickListener(this);
            menuView.findViewById(R.id.cancel_tv).setOnClickListener(this);
        }
        // Placed at the bottom of the screen at full width, as DeleteMenu is.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // A y equal to the full screen height pushes the window to the bottom edge.
        params.y = DisplayUtils.getHeight();
        params.width = DisplayUtils.getWidth();
        window.setAttributes(params);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Dismissed first for both rows, so cancel needs no branch of its own.
        dialog.dismiss();
        if (view.getId() == R.id.video_action_report) {
            ReportDialog reportDialog = new ReportDialog(view.getContext(), null);
            reportDialog.setRelateid(relateId);
            reportDialog.show();
        }
    }
}
