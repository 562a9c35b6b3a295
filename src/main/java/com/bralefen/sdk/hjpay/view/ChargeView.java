/*
 * An input tile where the user types a custom bean count and sees its price at a fixed rate.
 * ChargeTextWatcher writes its package-private fields on every edit, and EnterKeyListener reaches
 * it through toggleKeyboard. getChargeValue and getBeanCount return what the watcher last
 * computed. setActive switches the tile between selected, with a visible cursor, and unselected,
 * with the input cleared.
 */
package com.bralefen.sdk.hjpay.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.theme.ThemeManager;
import com.bralefen.sdk.hjbase.utils.StringUtils;

public class ChargeView extends RelativeLayout {

    EditText valueInput;
    TextView rmbView;

    String virtualName = "元";
    /**
     * Price per bean: chargeValue is beanCount times this, so setRate must be called before input
     * arrives, or the values already computed keep the old rate.
     */
    double rate = 0.1;
    double chargeValue;
    long beanCount;

    public interface OnValueChangeListener {
        void onValueChanged();
    }

    OnValueChangeListener listener;

    public ChargeView(Context context) {
        super(context);
        initView(context);
    }

    public ChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Field initializers run before the constructor body, so this watcher already exists when
     * initView registers it.
     */
    private TextWatcher textWatcher = new ChargeTextWatcher(this);

    public void setVirtualName(String virtualName) {
        this.virtualName = virtualName;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.hj_ui_pay_charge_view, this);
        view.setBackgroundResource(R.drawable.hj_ui_bg_charge);
        valueInput = (EditText) view.findViewById(R.id.charge_value);
        valueInput.setHint(ThemeManager.getInstance().getString(context, R.string.hj_ui_payment_charge_pay_hint));
        // The input and the tile itself both move the caret to the start and take focus, so a tap
        // anywhere on the tile starts editing.
        valueInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	valueInput.setSelection(0);
            	valueInput.requestFocusFromTouch();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	valueInput.setSelection(0);
            	valueInput.requestFocusFromTouch();
            }
        });
        // Hidden until setActive(true), so an inactive tile shows no caret.
        valueInput.setCursorVisible(false);
        rmbView = (TextView) view.findViewById(R.id.charge_rmb);
        // Seven digits cap the input at 9999999, so Long.parseLong in the watcher cannot overflow.
        valueInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        valueInput.addTextChangedListener(textWatcher);
        valueInput.setOnKeyListener(new EnterKeyListener(this));
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public double getChargeValue() {
        return chargeValue;
    }

    public long getBeanCount() {
        return beanCount;
    }

    public void setActive(boolean active) {
        if (valueInput != null)
            valueInput.setCursorVisible(active);
        this.setSelected(active);
        if (!active) {
            // Clearing the text runs the watcher's empty branch, which zeroes chargeValue and
            // beanCount.
            valueInput.setText("");
            rmbView.setText(StringUtils.getString(R.string.hj_ui_payment_charge_pay_money_value, StringUtils.getString(R.string.hj_ui_payment_charge_pay_default_value), virtualName));
        }
    }

    /**
     * 切换键盘
     *
     * @param flag
     *            false 为隐藏true为显示
     */
    public void toggleKeyboard(boolean flag) {
        if (flag) {
        	InputMethodManager inputMM = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current state, and it is called only when the
            // input has focus.
            if (valueInput.isFocused()) {
            	inputMM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            	valueInput.invalidate();
            }
        } else {
        	InputMethodManager inputMM = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        	inputMM.hideSoftInputFromWindow(valueInput.getWindowToken(), 0);
        }
    }

    
}
