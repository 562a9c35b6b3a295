package com.bralefen.sdk.hjbase.env;

import com.bralefen.sdk.hjbase.base.KeepProguard;

/**
 * Base of the callbacks the partner app hands to the SDK.
 */
public interface PartnerCallback extends KeepProguard {
}
