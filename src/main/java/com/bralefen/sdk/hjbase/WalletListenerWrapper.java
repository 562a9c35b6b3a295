/*
 * Passes wallet request callbacks on to the listener supplied by the caller and drops them when
 * that listener is null. Successful results go through notifyWallet, and failures are forwarded
 * unchanged.
 */
package com.bralefen.sdk.hjbase;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.wallet.WalletBean;

class WalletListenerWrapper implements ModelRequestListener<WalletBean> {
    final UserHttpManager manager;
    final ModelRequestListener<WalletBean> listener;

    WalletListenerWrapper(UserHttpManager manager, ModelRequestListener<WalletBean> listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResponse(WalletBean walletBean) {
        notifyWallet(walletBean);
    }

    /**
     * Public, so a wallet can also be delivered to the wrapped listener directly; with a null
     * listener the wallet is silently dropped.
     */
    public void notifyWallet(WalletBean wallet) {
        if (listener != null) {
            listener.onResponse(wallet);
        }
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        if (listener != null) {
            listener.onFailure(error, errno, msg);
        }
    }
}
