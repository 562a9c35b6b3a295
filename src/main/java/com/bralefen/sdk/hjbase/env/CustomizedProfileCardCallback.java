/*
 * One hook: given the current activity and a user id, the partner opens its own card.
 */
package com.bralefen.sdk.hjbase.env;

import android.app.Activity;

/**
 * Lets the partner show its own profile card for a user instead of the SDK's.
 */
public interface CustomizedProfileCardCallback extends PartnerCallback {

    void onShowProfileCard(Activity activity, String uid);
}
