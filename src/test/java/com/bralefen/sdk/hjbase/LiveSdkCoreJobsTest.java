/*
 * Tests the SDK core against the local API server under AppRunner: the app's start is checked for
 * the settings and sign-in it performs, then feed, partner-login and wallet calls are made.
 * Callbacks record into plain lists, and Await.until drains the main looper until the expected
 * count arrives. The last test points the client at a port with nothing listening to check the
 * error path.
 */
package com.bralefen.sdk.hjbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.env.PartnerLoginCallback;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.hjpay.wallet.WalletBean;
import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.server.ApiServer;
import com.drasatra.a.app.MyApplication;
import com.drasatra.a.start.AppRunner;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The jobs of the live SDK core, on the app's own start (MyApplication) and the API server stand-in. */
@RunWith(AppRunner.class)
public class LiveSdkCoreJobsTest {

    @Before
    public void startServer() throws Exception {
        // Runs before every test, after AppRunner has already done its own start.
        ApiServer.start("stubs/seed.json");
    }

    @Test
    public void appStartInitialisesTheSdk() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("YOUR_BRALEFEN_APP_KEY", AppConstants.ES_FROM);
        assertEquals("YOUR_BRALEFEN_APP_SECRET", AppConstants.ES_SECURITY_KEY);
        assertEquals("partnerChannel", AppConstants.PARTNER_SOURCE);
        assertEquals("YOUR_BRALEFEN_USER_ID", UserUtils.getUserId());
        assertEquals("YOUR_BRALEFEN_PARTNER_TOKEN", UserUtils.getThirdPartyToken());
        // signed in with the live API: its record of the user
        Await.until(() -> UserUtils.getUserLevel() == 8);
        assertTrue(ImageLoader.getInstance().isInited());
        assertFalse(SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_ClEAR_SCREEN_BTN));
        assertTrue(SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_GIFT_VIEW));
    }

    @Test
    public void getFeedInfoAnswersSeededFeedAndServerErrors() throws Exception {
        final List<Object> results = new ArrayList<>();
        // Three requests go out before any wait, for a seeded feed, an unknown id and an empty id;
        // callbacks may arrive in any order, so the test waits for three and then searches.
        HJSDK.Square.getFeedInfo("10004", recorder(results));
        HJSDK.Square.getFeedInfo("99999", recorder(results));
        HJSDK.Square.getFeedInfo("", recorder(results));
        Await.until(() -> results.size() == 3);

        FocusInfo info = null;
        // The success is found by type because the arrival order is not fixed.
        for (Object result : results) {
            if (result instanceof FocusInfo) {
                info = (FocusInfo) result;
            }
        }
        assertNotNull(results.toString(), info);
        assertEquals("10004", info.feed.relateid);
        assertEquals("阿花", info.author.nickname);
        assertTrue(info.feed.isPrivacy());
        assertEquals(10, info.feed.privacy_info.price);
        // Failures are stored as errcode, a space and errmsg, so this matches code 1504 with the
        // server's message.
        assertTrue(results.contains("1504 内容不存在"));
        // no errmsg from the server: ApiError's text for the errno
        assertTrue(results.toString(), results.contains("10 参数错误"));
        // The first call the server recorded must carry the configured user id.
        assertEquals("userid sent", "YOUR_BRALEFEN_USER_ID", ApiServer.calls().get(0).userId());
    }

    @Test
    public void partnerSignInTellsTheLoginCallback() throws Exception {
        final List<String> heard = new ArrayList<>();
        // Setting a callback starts a sign-in with its id and token; a matching pair succeeds and
        // gives level 30.
        HJSDK.Login.setPartnerLoginCallback(loginCallback("2003", "tok-2003", heard));
        Await.until(() -> heard.size() == 1);
        assertEquals("success 2003 tok-2003 2003", heard.get(0));
        assertEquals(30, UserUtils.getUserLevel());
        // A token that does not match the id fails with 1501 and clears the stored user id.
        HJSDK.Login.setPartnerLoginCallback(loginCallback("2003", "tok-2002", heard));
        Await.until(() -> heard.size() == 2);
        assertEquals("fail 1501 第三方Token验证失败", heard.get(1));
        assertEquals("", UserUtils.getUserId());
        // no partner id: nobody to sign in
        HJSDK.Login.setPartnerLoginCallback(loginCallback("", "", heard));
        // No callback is expected here, so the test waits a fixed time rather than on a condition,
        // then checks that the count is still 2.
        Await.settle();
        assertEquals(2, heard.size());
    }

    /**
     * Builds a callback that answers with the given id and token and records success and failure
     * as lines in heard; login requests are ignored.
     */
    private static PartnerLoginCallback loginCallback(final String partnerId, final String token, final List<String> heard) {
        return new PartnerLoginCallback() {
            @Override
            public void onPartnerLoginRequest(android.app.Activity entrance, PartnerResultCallback<Boolean> loginResult) {
            }

            @Override
            public void onPartnerLoginSuccess(String uid, String cookie, String pid) {
                heard.add("success " + uid + " " + cookie + " " + pid);
            }

            @Override
            public void onPartnerLoginFail(String code, String message) {
                heard.add("fail " + code + " " + message);
            }

            @Override
            public String getPartnerId() {
                return partnerId;
            }

            @Override
            public String getPartnerToken() {
                return token;
            }
        };
    }

    @Test
    public void walletAnswersSeededBalance() throws Exception {
        final List<WalletBean> wallets = new ArrayList<>();
        // onFailure throws, so a failed wallet call shows up as an AssertionError carrying its
        // errno and message.
        UserHttpManager.getInstance().getWallet(new ModelRequestListener<WalletBean>() {
            @Override
            public void onResponse(WalletBean response) {
                wallets.add(response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg) {
                throw new AssertionError(errno + " " + errmsg);
            }
        });
        Await.until(() -> wallets.size() == 1);
        assertEquals(100, wallets.get(0).account.balance);
        assertEquals("YOUR_BRALEFEN_USER_ID", wallets.get(0).account.uid);
    }

    @Test
    public void serverThatDoesNotAnswerGivesNoResponseError() throws Exception {
        int port;
        // Port 0 gets a free port from the OS; closing the socket at once leaves that port with
        // nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String base = System.getProperty(HttpClient.API_BASE_PROPERTY);
        // The client's base URL is switched through its system property, and finally restores the
        // old value for the other tests.
        System.setProperty(HttpClient.API_BASE_PROPERTY, "http://127.0.0.1:" + port + "/");
        try {
            final List<Object> results = new ArrayList<>();
            HJSDK.Square.getFeedInfo("10001", recorder(results));
            Await.until(() -> results.size() == 1);
            // A refused connection comes back as errcode 1 with the client's message for it.
            assertEquals("1 网络不可用，请稍后重试", results.get(0));
        } finally {
            System.setProperty(HttpClient.API_BASE_PROPERTY, base);
        }
    }

    /**
     * Shared by the feed tests: a success is stored as the FocusInfo object and a failure as an
     * errcode errmsg string.
     */
    static PartnerResultCallback<FocusInfo> recorder(final List<Object> results) {
        return new PartnerResultCallback<FocusInfo>() {
            @Override
            public void onSuccess(FocusInfo result) {
                results.add(result);
            }

            @Override
            public void onFailure(int errcode, String errmsg) {
                results.add(errcode + " " + errmsg);
            }
        };
    }
}
