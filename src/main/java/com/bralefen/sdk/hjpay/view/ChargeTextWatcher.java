/*
 * Keeps a ChargeView's amount fields and price line in step with what is typed, writing straight
 * into its package-private fields.
 */
package com.bralefen.sdk.hjpay.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.utils.StringUtils;

import java.util.Locale;

/**
 * 兑换数值变化
 */
class ChargeTextWatcher implements TextWatcher {
    private final ChargeView chargeView;

    ChargeTextWatcher(ChargeView chargeView) {
        this.chargeView = chargeView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String string = s.toString();
        try {
            if (!TextUtils.isEmpty(string)) {
                // Example with the default rate of 0.1: typing 50 gives beanCount 50 and
                // chargeValue 5.0, and the price is shown as 5.0 to one decimal place.
                chargeView.beanCount = Long.parseLong(string);
                chargeView.chargeValue = chargeView.beanCount * chargeView.rate;
                chargeView.rmbView.setText(StringUtils.getString(R.string.hj_ui_payment_charge_pay_money_value,
                        String.format(Locale.getDefault(), "%.1f", chargeView.chargeValue),
                        chargeView.virtualName));
                if (chargeView.listener != null) {
                    chargeView.listener.onValueChanged();
                }
            } else {
                // Clearing the input resets both values and shows the default text, but the value
                // listener is not called.
                chargeView.chargeValue = 0;
                chargeView.beanCount = 0;
                chargeView.rmbView.setText(StringUtils.getString(R.string.hj_ui_payment_charge_pay_money_value,
                        StringUtils.getString(R.string.hj_ui_payment_charge_pay_default_value),
                        chargeView.virtualName));
            }
        } catch (Exception e) {
            // Text that does not parse as a long leaves the previous values and text in place.
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
