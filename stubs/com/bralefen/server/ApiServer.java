// Stand-in for the live SDK's API server (the hosts api.open.livesdk.example and
// api.open.streaming.example of HttpConstant, UserHttpManager and SecretLiveView), which can't be had
// here. A small HTTP server on 127.0.0.1 (okhttp3 mockwebserver) that answers the SDK's endpoints
// from its own state, seeded from a JSON file, in the API's envelope {errno, errmsg, data}.
//
// Starting it:
//   String base = ApiServer.start();            // idempotent; one server per process
//   ApiServer.seed(new FileReader("stubs/seed.json"));   // or ApiServer.start("stubs/seed.json")
// start() also sets the system property "hj.api.base" (HttpClient.API_BASE_PROPERTY) to its base
// URL; with it set, HttpClient sends every request for a ".example" host here.
//
// State: one JSON object (state()), replaced by seed(). Sections used here:
//   "partners": {appKey: secret}   the secret of each partner app (for security requests)
//   "users":    {uid: {uid, nickname, avatar, level, verified_type, medal}}
//   "tokens":   {uid: partner token}   what the partner's sign-in checks (user.partnerLogin)
//   "feeds":    [{type, feed: {relateid, title, image, sn, m3u8, publishtime, privacy_info, ...},
//                 author: {uid, ...}, relay, deleted}]
//   "follows":  {uid: [uid, ...]}      "banned": [uid, ...]  (may not comment)
//   "replies":  {relateid: [{rid, pid, content, addtime, type, user, quote}, newest first]}
//   "reports", "favorites":  kept by the endpoints
//   "wallets":  {uid: {account: {uid, balance, income, ...}, pocket: {...}, yesterday_income}}
// Other areas keep their own sections (e.g. "ranks", "tickets", "labels").
//
// Adding endpoints (extension point): write a class with a static register() that calls
//   ApiServer.register("sdk_module/sdk_method", handler)       e.g. "live/privacy.check"
//   ApiServer.register("live/checkPrivateLive", handler)       path-style endpoints: the path
// and add ONE line calling it in registerAreas() below. A handler gets an ApiCall (parameters,
// caller's userid, secureBody() for security requests) and returns ApiReply.ok(data) /
// ApiReply.error(errno, errmsg), .secure() for replies to SecurityPost requests. Handlers run one
// at a time under the state lock. calls() lists the requests handled so far, for tests.
package com.bralefen.server;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.utils.EsUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class ApiServer {

    /** Held so its quieter level stays (loggers are otherwise weakly kept). */
    private static final java.util.logging.Logger SERVER_LOG =
            java.util.logging.Logger.getLogger(MockWebServer.class.getName());
    private static final Map<String, ApiHandler> HANDLERS = new LinkedHashMap<>();
    private static final List<ApiCall> CALLS = new ArrayList<>();
    private static MockWebServer sServer;
    private static String sBaseUrl;
    private static JsonObject sState = new JsonObject();

    static {
        registerAreas();
    }

    /** One line per area. */
    private static void registerAreas() {
        FeedEndpoints.register();
        ReplyEndpoints.register();
        WalletEndpoints.register();
        ReportEndpoints.register();
        LiveRoomEndpoints.register();
        RankEndpoints.register();
        UserEndpoints.register();
    }

    private ApiServer() {
    }

    /**
     * Starts the server once per process and points the SDK at it (system property
     * "hj.api.base"); later calls return the same base URL.
     */
    public static synchronized String start() {
        if (sServer == null) {
            SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
            MockWebServer server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return ApiServer.dispatch(request);
                }
            });
            try {
                server.start(InetAddress.getByName("127.0.0.1"), 0);
            } catch (IOException e) {
                throw new IllegalStateException("API server stand-in could not start", e);
            }
            sServer = server;
            sBaseUrl = server.url("/").toString();
        }
        System.setProperty(HttpClient.API_BASE_PROPERTY, sBaseUrl);
        return sBaseUrl;
    }

    /** start(), then seed from the JSON file. */
    public static String start(String seedFile) {
        String base = start();
        try (Reader reader = new FileReader(seedFile)) {
            seed(reader);
        } catch (IOException e) {
            throw new IllegalArgumentException("seed file " + seedFile + ": " + e.getMessage(), e);
        }
        return base;
    }

    /** Replaces the whole state with the JSON object read, and forgets the calls. */
    public static synchronized void seed(Reader json) {
        sState = JsonParser.parseReader(json).getAsJsonObject();
        CALLS.clear();
    }

    public static void seed(String json) {
        seed(new StringReader(json));
    }

    /** The live state; change it only inside synchronized (ApiServer.class). */
    public static synchronized JsonObject state() {
        return sState;
    }

    public static synchronized void register(String key, ApiHandler handler) {
        HANDLERS.put(key, handler);
    }

    public static synchronized List<ApiCall> calls() {
        return new ArrayList<>(CALLS);
    }

    public static synchronized String baseUrl() {
        return sBaseUrl;
    }

    /** The state section of that name, created empty (object) when missing. */
    public static JsonObject section(String name) {
        JsonElement element = sState.get(name);
        if (element == null || !element.isJsonObject()) {
            JsonObject created = new JsonObject();
            sState.add(name, created);
            return created;
        }
        return element.getAsJsonObject();
    }

    /** The state section of that name, created empty (array) when missing. */
    public static JsonArray sectionArray(String name) {
        JsonElement element = sState.get(name);
        if (element == null || !element.isJsonArray()) {
            JsonArray created = new JsonArray();
            sState.add(name, created);
            return created;
        }
        return element.getAsJsonArray();
    }

    static synchronized String secretOf(String partner) {
        JsonObject partners = section("partners");
        JsonElement secret = partner == null ? null : partners.get(partner);
        return secret == null ? "" : secret.getAsString();
    }

    static MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        Map<String, String> query = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) {
            query.put(name, url.queryParameter(name));
        }
        String body = request.getBody().readUtf8();
        Map<String, String> form = new LinkedHashMap<>();
        String contentType = request.getHeader("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded") && !body.isEmpty()) {
            HttpUrl parsed = HttpUrl.parse("http://form/?" + body);
            if (parsed != null) {
                for (String name : parsed.queryParameterNames()) {
                    form.put(name, parsed.queryParameter(name));
                }
            }
        }
        String key = query.containsKey("sdk_module")
                ? query.get("sdk_module") + "/" + query.get("sdk_method")
                : url.encodedPath().replaceFirst("^/", "");
        ApiCall call = new ApiCall(key, query, form, body);
        ApiReply reply;
        String partner;
        synchronized (ApiServer.class) {
            CALLS.add(call);
            ApiHandler handler = HANDLERS.get(key);
            reply = handler == null ? ApiReply.httpError(404) : handler.handle(call);
            partner = call.partner();
        }
        if (reply.httpStatus != 200) {
            return new MockResponse().setResponseCode(reply.httpStatus);
        }
        JsonObject envelope = reply.envelope();
        String text;
        if (!reply.secure) {
            text = envelope.toString();
        } else {
            String secret = secretOf(partner);
            if (reply.errno == 0) {
                JsonObject outer = new JsonObject();
                outer.addProperty("errno", 0);
                outer.addProperty("errmsg", "");
                outer.addProperty("data", EsUtils.encode(envelope.toString(), secret));
                text = outer.toString();
            } else {
                text = EsUtils.encode(envelope.toString(), secret);
            }
        }
        return new MockResponse()
                .setHeader("Content-Type", reply.secure && reply.errno != 0
                        ? "text/plain; charset=utf-8" : "application/json; charset=utf-8")
                .setBody(text);
    }
}
