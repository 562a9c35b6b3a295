/*
 * A radio-style row for one payment type, with its icon, name and initial checked state taken from
 * XML attributes. A click only ever checks the row and reports its payType. Unchecking is left to
 * the owner through setChecked, which changes the state without a callback, so a parent can keep
 * exactly one type selected.
 */
package com.bralefen.sdk.hjpay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

public class ChargeTypeView extends RelativeLayout implements View.OnClickListener {
    private ImageView iconView;
    private ImageView radioView;
    private TextView nameView;

    private boolean checked = false;

    public interface OnTypeCheckListener {
        void onTypeSelected(View view, int type);
    }

    private OnTypeCheckListener checkListener;
    private int iconResId = R.drawable.hj_ui_ic_pay_wechat;
    /**
     * Defaults to 1 until setType is called; this is the value passed to onTypeSelected.
     */
    private int payType = 1;

    public ChargeTypeView(Context context) {
        this(context, null);
    }

    public ChargeTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here so that attributes are read in one place; with null
     * attrs the field defaults are kept.
     */
    public ChargeTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

        // Read after initView because the icon, name and radio views must already exist to be
        // filled.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.hj_ui_PayChargeType);
        iconResId = typedArray.getResourceId(R.styleable.hj_ui_PayChargeType_hj_ui_payIcon, iconResId);
        String typeName = typedArray.getString(R.styleable.hj_ui_PayChargeType_hj_ui_payName);
        checked = typedArray.getBoolean(R.styleable.hj_ui_PayChargeType_hj_ui_payCheck, checked);
        iconView.setImageResource(iconResId);
        nameView.setText(typeName);
        radioView.setSelected(checked);

        // Android requires the TypedArray to be recycled after use.
        typedArray.recycle();
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.hj_ui_pay_charge_type_layout, this);
        view.setBackgroundResource(R.drawable.hj_ui_charge_type_bg);
        setOnClickListener(this);
        iconView = (ImageView) view.findViewById(R.id.charge_type_icon);
        radioView = (ImageView) view.findViewById(R.id.charge_type_radio);
        nameView = (TextView) view.findViewById(R.id.charge_type_name);
    }

    public void setType(int type) {
        this.payType = type;
    }

    public void setOnCheckListener(OnTypeCheckListener listener) {
        this.checkListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A tap on a row that is already checked does nothing, so the listener fires only on a
        // change to checked.
        if (!checked) {
            checked = true;
            radioView.setSelected(true);
            if (checkListener != null) {
                checkListener.onTypeSelected(v, payType);
            }
        }
    }

    public void setChecked(boolean checked) {
        // The call is ignored until initView has set radioView.
        if (radioView != null) {
            radioView.setSelected(checked);
            this.checked = checked;
        }
    }
}
