/*
 * A clickable tile that shows one charge pack's amount and price and toggles its own checked
 * state. setValue must run first, because onClick ignores taps while no item is set. After that,
 * each tap flips the state, updates the selected drawable state and reports the new state, with
 * the stored position and item, to the listener.
 */
package com.bralefen.sdk.hjpay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.theme.ThemeManager;
import com.bralefen.sdk.hjbase.utils.StringUtils;
import com.bralefen.sdk.hjpay.bean.ChargePackItem;

public class ChargePackView extends RelativeLayout implements View.OnClickListener {

    protected TextView rmbView;
    private TextView valueView;

    /**
     * setChecked mirrors this into the view's selected state.
     */
    private boolean checked;

    public interface OnCheckListener {
        void onCheckChanged(boolean isChecked, View view, int position, ChargePackItem item);
    }

    private OnCheckListener checkListener;
    private ChargePackItem item;
    private int position;

    public ChargePackView(Context context) {
        super(context);
        initView(context);
    }

    public ChargePackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChargePackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.hj_ui_pay_charge_pack_view, this);
        view.setBackgroundResource(R.drawable.hj_ui_bg_charge);
        valueView = (TextView) view.findViewById(R.id.charge_pack_value);
        rmbView = (TextView) view.findViewById(R.id.charge_pack_rmb);
        // The whole tile is the click target, so the view passed to the listener is this tile.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (item != null) {
            if (checked) {
                setChecked(false);
                if (checkListener != null) {
                    checkListener.onCheckChanged(false, v, position, item);
                }
            } else {
                setChecked(true);
                if (checkListener != null) {
                    checkListener.onCheckChanged(true, v, position, item);
                }
            }
        }
    }

    public void setOnCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * item must not be null, because its amount and rmb fields are read immediately.
     */
    public void setValue(ChargePackItem item) {
        this.item = item;
        valueView.setText(ThemeManager.getInstance().getString(getContext(), R.string.hj_ui_payment_charge_pay_hjb_value, item.amount));
        setRMBValue(item);
    }

    /**
     * Protected so subclasses can change how the price line is formatted; the currency suffix is
     * fixed here.
     */
    protected void setRMBValue(ChargePackItem item) {
        rmbView.setText(StringUtils.getString(R.string.hj_ui_payment_charge_pay_money_value, item.rmb, "元"));
    }

    /**
     * Does not notify the listener, so an owner can uncheck other tiles without triggering
     * callbacks.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }

    public ChargePackItem getValue() {
        return item;
    }

}
