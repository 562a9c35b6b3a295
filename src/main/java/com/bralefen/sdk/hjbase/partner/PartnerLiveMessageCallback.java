package com.bralefen.sdk.hjbase.partner;

import com.bralefen.sdk.hjbase.env.PartnerCallback;

/**
 * The partner's side of the live (broadcasting) screen.
 */
public interface PartnerLiveMessageCallback extends PartnerCallback {
}
