/*
 * Stores the boolean "data" field of a JSON response as 1 or 0 in SecretLiveManager.listAuthority
 * and saves the same value under the preference key secret_get_list_authority. A failure is only
 * logged and leaves both values unchanged.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

import org.json.JSONObject;

class GetListAuthorityListener implements JsonRequestListener {

    final SecretLiveManager manager;

    GetListAuthorityListener(SecretLiveManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Object result) {
        handleAuthority((JSONObject) result);
    }

    public void handleAuthority(JSONObject authority) {
        if (authority != null) {
            // optBoolean returns false when data is missing or is not a boolean, so such a
            // response stores 0.
            boolean authorized = authority.optBoolean("data");
            manager.listAuthority = authorized ? 1 : 0;
            PreferenceManager.setInt("secret_get_list_authority",
                    manager.listAuthority);
        }
    }

    @Override
    public void onFailure(HttpError e, int errno, String msg) {
        LogUtils.e("SecretLiveManager", "check GetListAuthority failed, errno="
                + errno + ", errmsg=" + msg, e);
    }

}
