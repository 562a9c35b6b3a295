package com.bralefen.sdk.hjbase.env;

/**
 * Notifications from the SDK to the partner app.
 */
public interface PartnerNotifyCallback extends PartnerCallback {
}
