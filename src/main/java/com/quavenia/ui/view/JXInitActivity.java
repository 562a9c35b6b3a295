/*
 * On create it fills the commodity card from JXUiHelper and starts a sign-in through
 * JXImManager.Login. The sign-in runs on a new background thread, and its callback fires on that
 * same thread, so both outcomes post the status text back with runOnUiThread. The status shows a
 * signing-in text first, then either the signed-in text with the visitor id or the failure text
 * with code and reason.
 */
package com.quavenia.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatra.a.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavenia.im.callback.JXLoginCallback;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.entities.JXCommodity;

/**
 * Chat entry screen: signs the visitor of the customer config in and shows the commodity card
 * that {@link JXUiHelper} holds.
 */
public class JXInitActivity extends Activity {

    private TextView mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jx_activity_init);
        mStatus = (TextView) findViewById(R.id.jx_init_status);
        // The card is filled before login starts, so it is on screen for however long the sign-in
        // takes.
        showCommodity(JXUiHelper.getInstance().getJxCommodity());
        login();
    }

    private void showCommodity(JXCommodity commodity) {
        View card = findViewById(R.id.jx_commodity_card);
        // With no commodity set, the card is removed from the layout entirely.
        if (commodity == null) {
            card.setVisibility(View.GONE);
            return;
        }
        card.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.jx_commodity_title)).setText(commodity.getTitle());
        ((TextView) findViewById(R.id.jx_commodity_content)).setText(commodity.getContent());
        ((TextView) findViewById(R.id.jx_commodity_url)).setText(commodity.getUrl());
        ImageView image = (ImageView) findViewById(R.id.jx_commodity_image);
        // Loading is skipped when no image url is set or the image loader has not been
        // initialised, which leaves the image view as the layout defines it.
        if (commodity.getImgUrl() != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(commodity.getImgUrl(), image);
        }
    }

    private void login() {
        mStatus.setText(R.string.jx_signing_in);
        // The sign-in blocks on the network, so it runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JXImManager.Login.getInstance().login(new JXLoginCallback() {
                    @Override
                    public void onSuccess() {
                        // Read on the worker thread right after login stored it, and captured as
                        // final for the UI runnable.
                        final String visitorId = JXImManager.Login.getInstance().getVisitorId();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mStatus.setText(getString(R.string.jx_signed_in, visitorId));
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, final String reason) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code and reason fill the failure string's placeholders; reason
                                // can be null, for example when the answer had no message.
                                mStatus.setText(getString(R.string.jx_sign_in_failed, code, reason));
                            }
                        });
                    }
                });
            }
        }).start();
    }
}
