/*
 * Client of a chat service that speaks JSON over HTTP, built from three singletons: JXImManager
 * holds the app key, context and HTTP client and performs every post; Login keeps the session
 * token and visitor id; Config holds the visitor to sign in as and handles push registration.
 * Control runs from Login.login through post. On success it stores the token and calls
 * Config.registerPushService, which sends that token together with the per-install device id. init
 * must run before any call that reaches getDeviceId, because that method reads the stored context,
 * and every answer is judged by its integer code field, where 0 means success.
 */
package com.quavenia.im.chat.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavenia.im.callback.JXLoginCallback;
import com.quavenia.im.callback.JXLogoutCallback;
import com.quavenia.im.chat.common.entity.JXCustomerConfig;

import java.io.IOException;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Front of the chat SDK: keeps the app key and talks to the chat service. The service address is
 * read from the system property {@link #SERVER_PROPERTY} on every request.
 */
public class JXImManager {
    public static final String SERVER_PROPERTY = "quavenia.chat.server";
    private static final String TAG = "JXImManager";
    /**
     * Content type of every request body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** Code passed to callbacks when the service could not be reached. */
    public static final int ERROR_NETWORK = -1;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final JXImManager INSTANCE = new JXImManager();

    /**
     * One client is shared by all requests so that connections and threads are pooled.
     */
    private final OkHttpClient client = new OkHttpClient();
    private Context context;
    private String appKey;
    private boolean debugMode;

    private JXImManager() {
    }

    public static JXImManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // activity passed in; otherwise it falls back to the given context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appKey = appKey;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getAppKey() {
        return appKey;
    }

    /** One id per install, used as this device's push address. */
    String getDeviceId() {
        // Requires init first, because context is null before it runs.
        SharedPreferences prefs = context.getSharedPreferences("jx_sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        // The first call creates a random UUID and stores it; later calls read it back, so the id
        // stays the same until the app data is cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * Posts a JSON body to the chat service and returns its answer; a failed connection gives
     * code {@link #ERROR_NETWORK}.
     */
    JsonObject post(String path, JsonObject body) {
        // Read on every call, so changing the property takes effect on the next request without
        // calling init again.
        String server = System.getProperty(SERVER_PROPERTY);
        try {
            // A missing address is thrown as an IOException so that it ends in the same
            // network-error answer as a failed connection.
            if (server == null) {
                throw new IOException("no chat service set in " + SERVER_PROPERTY);
            }
            Request request = new Request.Builder()
                    .url(server + path)
                    .post(RequestBody.create(JSON, body.toString()))
                    .build();
            // try-with-resources closes the response after the body is read, which releases its
            // connection.
            try (Response response = client.newCall(request).execute()) {
                // A body that is not JSON, or not a JSON object, throws a runtime exception here,
                // which the catch below also handles.
                JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
                if (debugMode) {
                    Log.d(TAG, path + " -> " + answer);
                }
                return answer;
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, path + " failed", e);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", ERROR_NETWORK);
            answer.addProperty("message", String.valueOf(e.getMessage()));
            return answer;
        }
    }

    private static int code(JsonObject answer) {
        // An answer without a code is treated as a network error, -1, not as success.
        return answer.has("code") ? answer.get("code").getAsInt() : ERROR_NETWORK;
    }

    private static String message(JsonObject answer) {
        return answer.has("message") ? answer.get("message").getAsString() : null;
    }

    /**
     * Sign-in and sign-out of the visitor. The calls block on the network: run them off the UI
     * thread.
     */
    public static class Login {
        private static final Login INSTANCE = new Login();

        /**
         * On by default, so once a token is stored a later login returns at once without
         * contacting the service.
         */
        private boolean autoLogin = true;
        private String token;
        private String visitorId;

        public static Login getInstance() {
            return INSTANCE;
        }

        public void setAutoLogin(boolean autoLogin) {
            this.autoLogin = autoLogin;
        }

        public boolean isAutoLogin() {
            return autoLogin;
        }

        public String getVisitorId() {
            return visitorId;
        }

        String getToken() {
            return token;
        }

        /**
         * Signs in as the visitor of {@link Config#getCustomerConfig()} (anonymous when none) and
         * registers this device for push. With auto login on, a session already held is kept.
         */
        public void login(JXLoginCallback callback) {
            // For example, after one successful sign-in, a later call succeeds immediately even if
            // the service cannot be reached.
            if (autoLogin && token != null) {
                callback.onSuccess();
                return;
            }
            JXImManager manager = JXImManager.getInstance();
            JXCustomerConfig customer = Config.getInstance().getCustomerConfig();
            JsonObject body = new JsonObject();
            body.addProperty("appKey", manager.appKey);
            // Without a customer config, only appKey is sent.
            if (customer != null) {
                body.addProperty("cid", customer.getCid());
                body.addProperty("mobile", customer.getMobile());
                body.addProperty("channel", customer.getChannel());
            }
            JsonObject answer = manager.post("/visitor/login", body);
            // Any nonzero code, including -1 from post, goes to onError and leaves token and
            // visitorId unchanged.
            if (code(answer) != 0) {
                callback.onError(code(answer), message(answer));
                return;
            }
            // A success answer must carry token and visitorId as strings.
            token = answer.get("token").getAsString();
            visitorId = answer.get("visitorId").getAsString();
            // Runs after the token is stored because it sends that token; its result is not
            // checked, and the callback reports success either way.
            Config.getInstance().registerPushService();
            callback.onSuccess();
        }

        public void logout(JXLogoutCallback callback) {
            JsonObject body = new JsonObject();
            // Sent even when token is null, that is, when no one is signed in.
            body.addProperty("token", token);
            JsonObject answer = JXImManager.getInstance().post("/visitor/logout", body);
            // On failure the session is kept, so a later login with auto login on still reuses it.
            if (code(answer) != 0) {
                callback.onError(code(answer), message(answer));
                return;
            }
            // Clearing the token makes the next login contact the service again.
            token = null;
            visitorId = null;
            callback.onSuccess();
        }
    }

    /**
     * Settings of the SDK: the visitor to sign in as, local message storage and push.
     */
    public static class Config {
        private static final Config INSTANCE = new Config();

        /**
         * Only stored here; nothing in this class reads it apart from its getter.
         */
        private boolean getMessageFromLocalDb = true;
        /**
         * Read by Login.login at every sign-in, so a change applies to the next sign-in.
         */
        private JXCustomerConfig customerConfig;

        public static Config getInstance() {
            return INSTANCE;
        }

        public void setGetMessageFromLocalDb(boolean getMessageFromLocalDb) {
            this.getMessageFromLocalDb = getMessageFromLocalDb;
        }

        public boolean isGetMessageFromLocalDb() {
            return getMessageFromLocalDb;
        }

        public void setCustomerConfig(JXCustomerConfig customerConfig) {
            this.customerConfig = customerConfig;
        }

        public JXCustomerConfig getCustomerConfig() {
            return customerConfig;
        }

        /** Registers this device for the signed-in visitor's push messages. */
        void registerPushService() {
            JXImManager manager = JXImManager.getInstance();
            JsonObject body = new JsonObject();
            // Sends the current token, so the request identifies a visitor only after a successful
            // sign-in.
            body.addProperty("token", Login.getInstance().getToken());
            body.addProperty("deviceId", manager.getDeviceId());
            manager.post("/push/register", body);
        }

        /** Stops push messages to this device. */
        public boolean unRegisterPushService() {
            JXImManager manager = JXImManager.getInstance();
            JsonObject body = new JsonObject();
            body.addProperty("token", Login.getInstance().getToken());
            body.addProperty("deviceId", manager.getDeviceId());
            // True only when the service answers with code 0; a network failure gives false.
            return code(manager.post("/push/unregister", body)) == 0;
        }
    }
}
