/*
 * Two share entry points that take the same arguments: the calling activity, the feed's Bundle and
 * a result listener that the partner answers when sharing ends.
 */
package com.bralefen.sdk.hjbase.env;

import android.app.Activity;
import android.os.Bundle;

/**
 * The partner's share: the SDK hands over the feed's bundle and waits for the result.
 */
public interface ShareActionCallback extends PartnerCallback {

    void onCustomShare(Activity activity, Bundle feedInfo, PartnerResultCallback<Object> shareResultListener);

    void onCustomH5Share(Activity activity, Bundle feedInfo, PartnerResultCallback<Object> shareResultListener);
}
