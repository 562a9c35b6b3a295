/*
 * Checks the SDK's request layer against the local API server seeded from stubs/seed.json: model
 * parsing, failure paths, cancelling and the secure post encoding. Each test sends requests
 * through UserHttpManager or HttpClient.addRequest. The callbacks arrive asynchronously and write
 * strings or beans into the shared results list. The test polls that list with Await.until and
 * then asserts on it. Because callbacks can finish in any order, tests check with contains, unless
 * they wait for one reply before sending the next.
 */
package com.bralefen.sdk.hjbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpTask;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.network.Request.SecurityPostJsonRequest;
import com.bralefen.sdk.hjdata.bean.FocusData;
import com.bralefen.server.ApiCall;
import com.bralefen.server.ApiHandler;
import com.bralefen.server.ApiReply;
import com.bralefen.server.ApiServer;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the SDK's requests rest on: parsing, error paths, cancelling and the security encoding. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerRulesTest {

    /**
     * Filled by every listener in this class. A new instance per test starts it empty, so the size
     * counts in Await.until count only this test's callbacks.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Reloads the seed for each test, so the change a test makes to the server state, such as
        // the extra fields added to the first feed, does not carry into the next test.
        ApiServer.start("stubs/seed.json");
    }

    @Test
    public void modelRequestParsingRules() throws Exception {
        // a page whose items carry an empty "origin" array parses once that text is dropped
        JsonObject feeds = ApiServer.state().getAsJsonArray("feeds").get(0).getAsJsonObject();
        // Changes the live server state in place, so the first feed of the next getLiveList reply
        // carries an empty origin array and an extra unknown key z.
        feeds.add("origin", new com.google.gson.JsonArray());
        feeds.addProperty("z", 1);
        UserHttpManager.getInstance().getLiveList("小明", 10, "0", new ModelRequestListener<FocusData>() {
            @Override
            public void onResponse(FocusData response) {
                // The expected text "page 2 10001" means the page holds two items and the first
                // item's feed has relateid 10001.
                results.add("page " + response.list.size() + " " + response.list.get(0).feed.relateid);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg) {
                results.add("failure " + errno + " " + errmsg);
            }
        });
        // a listener that binds no bean type cannot be parsed for
        HttpClient.addRequest(new ModelRequest(com.bralefen.sdk.hjbase.network.HttpConstant.FEED.getFeed,
                new ModelRequestListener() {
                    @Override
                    public void onResponse(Object response) {
                        // A raw ModelRequestListener gives the request no bean class to parse
                        // into. The expected outcome is onFailure with errno 2 and the message
                        // 解析失败.
                        results.add("raw " + response);
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg) {
                        results.add("raw failure " + errno + " " + errmsg);
                    }
                }));
        // a nonzero errno fails with the server's errno and errmsg
        UserHttpManager.getInstance().deleteFeed("10001", new Recorder());
        // All three requests run concurrently, so the test waits for exactly three entries and
        // then checks membership rather than positions.
        Await.until(() -> results.size() == 3);
        assertTrue(results.toString(), results.contains("page 2 10001"));
        assertTrue(results.toString(), results.contains("raw failure 2 解析失败"));
        assertTrue(results.toString(), results.contains("failure 1105 无权删除"));
    }

    @Test
    public void httpErrorStatusFailsAndCancelledRequestIsSilent() throws Exception {
        // an endpoint the server does not know answers 404
        HttpClient.addRequest(new ModelRequest<BaseBean>(
                "http://api.open.livesdk.example/api/?sdk_module=common&sdk_method=none", new Recorder()));
        // Started and cancelled at once. A cancelled task must call neither of its callbacks, so
        // "replies" or "replies failure" would make the final list longer than one entry.
        HttpTask task = UserHttpManager.getInstance().getReplies("10002", null, new ModelRequestListener<com.bralefen.sdk.hjdata.bean.ReplyInfo>() {
            @Override
            public void onResponse(com.bralefen.sdk.hjdata.bean.ReplyInfo response) {
                results.add("replies");
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg) {
                results.add("replies failure");
            }
        });
        task.cancel();
        // Await.settle gives any late callback from the cancelled task time to run before the
        // exact list comparison.
        Await.until(() -> results.size() >= 1);
        Await.settle();
        // The unknown endpoint's HTTP 404 becomes onFailure with errno 1 and errmsg "HTTP 404",
        // formatted by Recorder. It is the only entry because the cancelled request stayed silent.
        assertEquals("[failure 1 HTTP 404]", results.toString());
    }

    @Test
    public void securityRequestRoundTripsThroughTheEncoding() throws Exception {
        // Registers an echo endpoint that reads the decoded secure body and answers in the secure
        // encoding. A null body gives 2001. A body with "fail" gives 1503. Any other body comes
        // back as data.
        ApiServer.register("test/secure.echo", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                JsonObject body = call.secureBody();
                if (body == null) {
                    return ApiReply.error(2001, "bad body").secure();
                }
                if (body.has("fail")) {
                    return ApiReply.error(1503, "ended").secure();
                }
                return ApiReply.ok(body).secure();
            }
        });
        String url = "http://api.open.livesdk.example/api/?sdk_module=test&sdk_method=secure.echo";
        // The parameters go into the secure body, not the query string, so the handler sees
        // {"feedid":10004} through call.secureBody().
        SecurityPostJsonRequest ok = new SecurityPostJsonRequest(url, new JsonRecorder());
        ok.addSecurityPostParameter("feedid", 10004);
        HttpClient.addRequest(ok);
        // The test waits for the first reply before sending the second, so results.get(0) and
        // results.get(1) below belong to ok and fail in that order.
        Await.until(() -> results.size() == 1);
        SecurityPostJsonRequest fail = new SecurityPostJsonRequest(url, new JsonRecorder());
        fail.addSecurityPostParameter("fail", true);
        HttpClient.addRequest(fail);
        Await.until(() -> results.size() == 2);
        // Pins the key the client encodes with, so the round trips above are known to have run
        // under this exact value.
        assertEquals(AppConstants.ES_SECURITY_KEY, "YOUR_BRALEFEN_APP_SECRET");
        // Errno 0 and the echoed body as data show the encoding decoded correctly in both
        // directions.
        assertEquals("0 {\"feedid\":10004}", results.get(0));
        // The 1503 error reply reaches JsonRecorder.onResponse, not onFailure: the line has no
        // "failure" prefix. It carries no data object, so optJSONObject gives null.
        assertEquals("1503 null", results.get(1));
    }

    /**
     * Records a parsed bean as the object itself and a failure as "failure errno errmsg".
     */
    class Recorder implements ModelRequestListener<BaseBean> {
        @Override
        public void onResponse(BaseBean response) {
            results.add(response);
        }

        @Override
        public void onFailure(HttpError error, int errno, String errmsg) {
            results.add("failure " + errno + " " + errmsg);
        }
    }

    class JsonRecorder implements JsonRequestListener {
        @Override
        public void onResponse(Object result) {
            // For a JsonRequestListener the result is cast to org.json.JSONObject, and the line
            // keeps only its errno and data fields.
            JSONObject json = (JSONObject) result;
            results.add(json.optInt("errno") + " " + json.optJSONObject("data"));
        }

        @Override
        public void onFailure(HttpError error, int errno, String errmsg) {
            results.add("failure " + errno + " " + errmsg);
        }
    }
}
