package com.bralefen.sdk.hjbase.plugin;

import com.bralefen.sdk.hjbase.env.PartnerCallback;

/**
 * Tells the partner how loading an SDK plugin ended.
 */
public interface PluginCallback extends PartnerCallback {
}
