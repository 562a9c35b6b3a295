/*
 * Builds the charge screen, loads the pack list and the wallet balance from the server, and lets
 * the user pick either a pack or a typed amount, plus a pay type. Pack views, the amount view and
 * the type views all call back into this activity, which keeps selectedPack, payType and paying as
 * the single place the choice lives. The pay button reads that state and sends one charge order.
 * On success it posts a ChargeResult on the event bus and closes; on failure it shows the server's
 * message and allows another try.
 */
package com.bralefen.sdk.hjpay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.theme.ThemeManager;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjpay.bean.ChargePackBean;
import com.bralefen.sdk.hjpay.bean.ChargePackItem;
import com.bralefen.sdk.hjpay.bean.ChargeResult;
import com.bralefen.sdk.hjpay.view.ChargePackView;
import com.bralefen.sdk.hjpay.view.ChargeTypeView;
import com.bralefen.sdk.hjpay.view.ChargeView;
import com.bralefen.sdk.hjpay.wallet.WalletBean;
import com.bralefen.sdk.hjpay.wallet.WalletPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The charge screen for partners that sell charge packs: a pack or an amount of one's own, a pay
 * type, and the charge order sent to the server. A paid charge is posted as a ChargeResult.
 */
public class PartnerPaymentActivity extends BaseActivity implements View.OnClickListener,
        ChargePackView.OnCheckListener, ChargeView.OnValueChangeListener, ChargeTypeView.OnTypeCheckListener {

    public static final int PAY_TYPE_WECHAT = 1;
    public static final int PAY_TYPE_ALIPAY = 2;

    private TextView balanceText;
    private LinearLayout packContainer;
    private ChargeView chargeView;
    private ChargeTypeView wechatType;
    private ChargeTypeView alipayType;
    private final List<ChargePackView> packViews = new ArrayList<ChargePackView>();

    /**
     * Holds the checked pack; null means the typed amount in chargeView is used instead.
     */
    ChargePackItem selectedPack;
    /**
     * Defaults to PAY_TYPE_WECHAT until onTypeSelected changes it.
     */
    int payType = PAY_TYPE_WECHAT;
    /**
     * True while a charge order is in flight. onClick ignores taps until a reply clears it, so one
     * tap makes one order.
     */
    boolean paying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_ui_pay_partner_payment_activity);
        balanceText = (TextView) findViewById(R.id.hj_ui_pay_balance_tv);
        packContainer = (LinearLayout) findViewById(R.id.hj_ui_pay_pack_container);
        chargeView = (ChargeView) findViewById(R.id.hj_ui_pay_charge_view);
        chargeView.setValueChangeListener(this);
        wechatType = (ChargeTypeView) findViewById(R.id.hj_ui_pay_type_wechat);
        wechatType.setType(PAY_TYPE_WECHAT);
        wechatType.setOnCheckListener(this);
        alipayType = (ChargeTypeView) findViewById(R.id.hj_ui_pay_type_alipay);
        alipayType.setType(PAY_TYPE_ALIPAY);
        alipayType.setOnCheckListener(this);
        Button payButton = (Button) findViewById(R.id.hj_ui_pay_btn);
        payButton.setOnClickListener(this);

        // The cached balance shows at once, and the wallet request below refreshes it.
        showBalance();
        new PayTypeRequester().requestChargePacks(new ModelRequestListener<ChargePackBean>() {
            @Override
            public void onResponse(ChargePackBean result) {
                // The screen may have closed while the request ran, so views are touched only if
                // it is still live.
                if (!isFinishing() && result != null && result.pack_list != null) {
                    showPacks(result.pack_list);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg) {
                if (!isFinishing()) {
                    ToastUtils.showShort(PartnerPaymentActivity.this, R.string.hj_ui_payment_request_goods_info_failed);
                }
            }
        });
        PartnerPaymentApi.requestWalletInfo(new ModelRequestListener<WalletBean>() {
            @Override
            public void onResponse(WalletBean wallet) {
                if (wallet != null && wallet.account != null) {
                    // The cache is updated even when the screen is closing, so the next opening
                    // starts with the fresh value.
                    WalletPrefs.setBalance(wallet.account.uid, wallet.account.balance);
                    if (!isFinishing()) {
                        showBalance();
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg) {
            }
        });
    }

    private void showBalance() {
        // Reads the balance cached for the current user id and formats it through ThemeManager's
        // string lookup.
        balanceText.setText(ThemeManager.getInstance().getString(this, R.string.hj_ui_payment_balance,
                WalletPrefs.getBalance(UserUtils.getUserId())));
    }

    void showPacks(List<ChargePackItem> packs) {
        // Cleared first, so a second call replaces the packs instead of adding to them.
        packContainer.removeAllViews();
        packViews.clear();
        for (int i = 0; i < packs.size(); i++) {
            ChargePackView packView = new ChargePackView(this);
            // The position comes back in onCheckChanged together with the item.
            packView.setPosition(i);
            packView.setValue(packs.get(i));
            packView.setOnCheckListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 8;
            packContainer.addView(packView, params);
            packViews.add(packView);
        }
    }

    @Override
    public void onCheckChanged(boolean isChecked, View view, int position, ChargePackItem item) {
        // Unchecking the others keeps at most one pack checked, while the sender keeps the state
        // it reported.
        for (ChargePackView packView : packViews) {
            if (packView != view) {
                packView.setChecked(false);
            }
        }
        if (isChecked) {
            selectedPack = item;
            // A chosen pack takes over from the typed amount, so the amount view goes inactive.
            chargeView.setActive(false);
        } else {
            selectedPack = null;
        }
    }

    @Override
    public void onValueChanged() {
        // An amount of one's own replaces the chosen pack.
        selectedPack = null;
        for (ChargePackView packView : packViews) {
            packView.setChecked(false);
        }
        chargeView.setSelected(true);
    }

    @Override
    public void onTypeSelected(View view, int type) {
        payType = type;
        // Both views are set from the one value, so exactly one of them shows as checked for
        // either known type.
        wechatType.setChecked(type == PAY_TYPE_WECHAT);
        alipayType.setChecked(type == PAY_TYPE_ALIPAY);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.hj_ui_pay_btn || paying) {
            return;
        }
        // For example, a pack with amount 60 charges 60 whatever the amount view holds. With no
        // pack, getBeanCount decides, and a value of 0 or less asks the user to choose an amount.
        long amount = selectedPack != null ? selectedPack.amount : chargeView.getBeanCount();
        if (amount <= 0) {
            ToastUtils.showShort(this, R.string.hj_ui_payment_choose_amount);
            return;
        }
        paying = true;
        // A typed amount goes with a null pack id.
        PartnerPaymentApi.charge(selectedPack != null ? selectedPack.id : null, amount, payType,
                new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean result) {
                        paying = false;
                        // Only success is posted; a failure posts no ChargeResult.
                        ChargeResult chargeResult = new ChargeResult();
                        chargeResult.success = true;
                        EventBusManager.post(chargeResult);
                        ToastUtils.showShort(PartnerPaymentActivity.this, R.string.hj_ui_payment_success);
                        finish();
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg) {
                        // Cleared on failure too, or the button would stay dead for the rest of
                        // the screen's life.
                        paying = false;
                        // The server's message takes priority; a null or empty one falls back to
                        // the generic failure text.
                        if (msg != null && msg.length() > 0) {
                            ToastUtils.showShort(PartnerPaymentActivity.this, msg);
                        } else {
                            ToastUtils.showShort(PartnerPaymentActivity.this, R.string.hj_ui_payment_failed);
                        }
                    }
                });
    }
}
