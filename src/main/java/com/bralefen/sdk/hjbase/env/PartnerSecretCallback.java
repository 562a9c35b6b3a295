/*
 * Host hook that answers an authority check for authId with a true or false result.
 */
package com.bralefen.sdk.hjbase.env;

public interface PartnerSecretCallback extends PartnerCallback {

    void onAuthority(int authId, String live_replay, PartnerResultCallback<Boolean> callback);
}
