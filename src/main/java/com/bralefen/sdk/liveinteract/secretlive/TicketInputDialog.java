/*
 * Dimmed dialog where a price is typed and confirmed. Confirm trims the text and parses it as an
 * int. Empty input, 0 and values above 999 each show a toast and keep the dialog open. Any other
 * parsed value goes to the listener set by setListener, and the dialog closes. Cancel closes the
 * dialog without calling the listener.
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
import com.bralefen.sdk.hjbase.theme.ThemeManager;

public class TicketInputDialog extends BaseDialog implements View.OnClickListener {

    private TextView sureView, cancelView;
    private EditText priceEdit;
    private TicketInputListener listener = null;
    private Context context;

    public void initViews(){
        sureView = (TextView) findViewById(R.id.tv_sure);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        priceEdit = (EditText) findViewById(R.id.edit_price);
        // The hint comes from ThemeManager for this string resource, not from the layout.
        priceEdit.setHint(ThemeManager.getInstance().getString(getContext(), R.string.hj_ui_secret_ticket_input_max_hint));
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public TicketInputDialog(Context context) {
        super(context, R.style.hj_ui_dialog_dim_style);
        this.context = context;
        setContentView(R.layout.hj_ui_live_interact_popup_secret_ticket_input);
        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_sure){
            String strPrice = priceEdit.getText().toString().trim();
            if(TextUtils.isEmpty(strPrice)) {
                ToastUtils.showShort(AppConfig.getAppContext(), "请输入价格");
            } else {
                // Example: " 50 " trims and parses to 50 and is passed on. "1000" shows the
                // above-999 toast. "0" and "000" both parse to 0 and are rejected.
                Integer intPrice = Integer.parseInt(strPrice);
                if(intPrice == 0) {
                    ToastUtils.showShort(AppConfig.getAppContext(), "请输入有效价格");
                } else if(intPrice > 999){
                    ToastUtils.showShort(AppConfig.getAppContext(), "价格不得大于999");
                } else {
                    if (null != listener) {
                        listener.onTicketSelected(intPrice);
                    }
                    // An accepted price dismisses the dialog even when no listener is set.
                    dismiss();
                }
            }

        }else if(id == R.id.tv_cancel){
            dismiss();
        }
    }


    public void setListener(TicketInputListener listener) {
        this.listener = listener;
    }

    public interface TicketInputListener {
        void onTicketSelected(int ticket);
    }
}
