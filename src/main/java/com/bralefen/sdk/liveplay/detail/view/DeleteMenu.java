/*
 * Shows a popup dialog that offers to delete a feed item and sends the delete request when that
 * row is picked. The dialog and its views are built on the first show and reused afterwards.
 * setTarget must be called before show to supply the relateid that the request sends. Picking
 * delete calls the listener's onDeleteStart, queues a request whose outcome goes to a
 * DeleteRequestListener built with this menu, and closes the dialog; cancel only closes it.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.DisplayUtils;
import com.bralefen.sdk.liveplay.R;

public class DeleteMenu implements View.OnClickListener {


    private Dialog dialog;
    private View menuView;
    private TextView deleteTextView;
    private View saveView;


    private View saveDivider;
    /**
     * Decides on each show whether the save row and its divider appear; false leaves delete as the
     * only action.
     */
    private boolean canDelete;

    private String relateId;
    /**
     * Kept with relateId for handling the delete's outcome; the request itself sends only
     * relateId.
     */
    Object target;
    DeleteListener listener;

    public void show(Context context, View view) {
        if (dialog == null) {
            initDialog(context);
        }
        // Visibility is reapplied on every show because the dialog is reused across calls.
        if(canDelete) {
            saveDivider.setVisibility(View.VISIBLE);
            saveView.setVisibility(View.VISIBLE);
        }
        else {
            saveDivider.setVisibility(View.GONE);
            saveView.setVisibility(View.GONE);
            // With save hidden, delete is the only row and takes the single-button background.
            deleteTextView.setBackgroundResource(R.drawable.hj_ui_btn_selector_single);
        }

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // The y offset is set to the full display height and the width to the full display width,
        // reapplied on each show.
        params.y = DisplayUtils.getHeight();
        params.width = DisplayUtils.getWidth();
        window.setAttributes(params);

        dialog.show();
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public void setTarget(String relateId, Object target) {
        this.relateId = relateId;
        this.target = target;
    }

    private void initDialog(Context context) {
        // Inflated with a null parent; the MATCH_PARENT width and WRAP_CONTENT height come from
        // setContentView below.
        menuView = LayoutInflater.from(context).inflate(R.layout.hj_ui_detail_more_popup_menu, null);
        dialog = new Dialog(context, R.style.hj_ui_dialog_popup_style);
        dialog.setContentView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touching outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        menuView.findViewById(R.id.cancel_tv).setOnClickListener(this);
        deleteTextView = ((TextView) menuView.findViewById(R.id.video_action_report));
        saveView = menuView.findViewById(R.id.video_action_save);
        saveDivider = menuView.findViewById(R.id.video_save_divider);

        saveView.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);

        // The row with the report id is relabelled to read as delete.
        deleteTextView.setText(R.string.hj_ui_common_delete);
    }


    private void deleteFeed() {
        // onDeleteStart fires before the request is queued, so a listener can show progress first;
        // with no listener the request still goes out.
        if(listener != null) {
            listener.onDeleteStart();
        }

        DeleteRequestListener requestListener = new DeleteRequestListener(this);
        ModelRequest request = new ModelRequest<>(HttpConstant.FEED.delFeed, requestListener);
        // relateid travels as a GET parameter, passed through as it was given to setTarget.
        request.addGetParameter("relateid", this.relateId);
        HttpClient.addRequest(request);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.video_action_report) {
            deleteFeed();
            dialog.dismiss();
        } else if (id == R.id.cancel_tv) {
            dialog.dismiss();
        }
    }

    /**
     * Callbacks a caller registers through setListener; only onDeleteStart is invoked in this
     * class.
     */
    public interface DeleteListener {
        void onDeleteStart();
        void onDeleteSuccess(Object info);
        void onDeleteFailed();
    }
}
