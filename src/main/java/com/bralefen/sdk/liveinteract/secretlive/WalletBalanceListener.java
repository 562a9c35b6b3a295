/*
 * Caches a WalletBean account's balance and income in WalletPrefs under the account uid, then asks
 * the SecretLiveView to refresh its balance display. A response with no wallet or no account
 * changes nothing, and failures are ignored.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.wallet.WalletBean;
import com.bralefen.sdk.hjpay.wallet.WalletPrefs;

class WalletBalanceListener implements ModelRequestListener<WalletBean> {

    final SecretLiveView view;

    WalletBalanceListener(SecretLiveView view) {
        this.view = view;
    }

    @Override
    public void onResponse(WalletBean result) {
        handleWallet(result);
    }

    public void handleWallet(WalletBean wallet) {
        // Returns when isActivityGone() is true, so the cache is written only when it returns
        // false.
        if (view.isActivityGone()) {
            return;
        }
        if (wallet == null || wallet.account == null) {
            return;
        }
        // Both values are stored before refreshBalance runs.
        WalletPrefs.setBalance(wallet.account.uid, wallet.account.balance);
        WalletPrefs.setIncome(wallet.account.uid, wallet.account.income);
        view.refreshBalance();
    }

    @Override
    public void onFailure(HttpError e, int errno, String msg) {
    }

}
