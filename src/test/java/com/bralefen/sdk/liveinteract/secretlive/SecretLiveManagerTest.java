/*
 * Checks that app launch asks the server whether the seeded user may see the secret-live list. The
 * answer must end up both in SecretLiveManager and in the preferences under
 * secret_get_list_authority.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import static org.junit.Assert.assertEquals;

import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.server.ApiServer;
import com.drasatra.a.start.AppDriver;
import com.drasatra.a.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class SecretLiveManagerTest {

    @Test
    public void listAuthorityIsAskedAndKeptInPreferences() throws Exception {
        ApiServer.start();
        // Puts the launch user's id in the authority list, so the server grants list authority.
        ApiServer.seed("{\"secret_list_authority\":[\"YOUR_BRALEFEN_USER_ID\"]}");
        AppDriver driver = new AppDriver();
        driver.launch(null);
        // Lets the request made at launch finish before reading the result.
        driver.settle();
        assertEquals(SecretLiveManager.GetListAuthority.HAVE, SecretLiveManager.getInstance().getGetListAuthority());
        // The granted state HAVE is kept as the int 1. The default of -1 would show that nothing
        // was written.
        assertEquals(1, PreferenceManager.getInt("secret_get_list_authority", -1));
    }
}
