/*
 * Process-wide holder for whether the user may see the private-live list, filled by a server check
 * that init starts. The value starts as UNKNOWN. While it stays unknown, getGetListAuthority falls
 * back to the cached preference and retries the check.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import com.bralefen.sdk.hjbase.UserHttpManager;
import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

public class SecretLiveManager implements KeepProguard {

    private static SecretLiveManager instance;

    int listAuthority = GetListAuthority.UNKNOWN;

    private SecretLiveManager() {
    }

    public static synchronized SecretLiveManager getInstance() {
        if (instance == null) {
            instance = new SecretLiveManager();
        }
        return instance;
    }

    public void init() {
        loadAuthority();
    }

    private void loadAuthority() {
        UserHttpManager.getInstance().checkPrivateLive(new GetListAuthorityListener(this));
    }

    private int requestCount = 0;

    public int getGetListAuthority() {
        if (listAuthority == GetListAuthority.UNKNOWN) {
            listAuthority = PreferenceManager.getInt("secret_get_list_authority", GetListAuthority.UNKNOWN);
            // The post-increment caps the retries: counts 0, 1 and 2 each start a request, so this
            // getter sends at most three.
            if (requestCount++ < 3) {
                loadAuthority();
            }
        }
        return listAuthority;
    }

    public interface GetListAuthority extends KeepProguard {
        int UNKNOWN = -1;
        int NO = 0;
        int HAVE = 1;
    }

}
