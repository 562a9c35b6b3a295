/*
 * Implemented by the partner app. onPartnerLoginRequest gets the entry activity and a Boolean
 * result callback, two hooks take a login's success or failure, and two getters supply the partner
 * id and token.
 */
package com.bralefen.sdk.hjbase.env;

import android.app.Activity;

/**
 * The partner's login: the SDK asks for it where a screen needs a signed-in user, and reads the
 * partner's user id and token.
 */
public interface PartnerLoginCallback extends PartnerCallback {

    void onPartnerLoginRequest(Activity entrance, PartnerResultCallback<Boolean> loginResult);

    void onPartnerLoginSuccess(String uid, String cookie, String pid);

    void onPartnerLoginFail(String code, String message);

    String getPartnerId();

    String getPartnerToken();
}
