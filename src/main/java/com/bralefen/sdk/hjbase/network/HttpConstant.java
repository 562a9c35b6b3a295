/*
 * Builds every address once, at class load, from the two host strings. Most are API_HOST plus a
 * query naming the module and method, so HttpUtils.formatUrlByMethod later joins further
 * parameters to it with '&'.
 */
package com.bralefen.sdk.hjbase.network;

/**
 * The SDK's API addresses. Most go to the API host in the "?sdk_module=...&sdk_method=..." form
 * that SecretLiveView's literal URLs use; the streaming host serves path-style ones. Both hosts
 * are placeholders: with the system property HttpClient.API_BASE_PROPERTY ("hj.api.base") set,
 * HttpClient sends every request for a ".example" host to that base instead.
 */
public class HttpConstant {

    /**
     * Hosts ending in ".example" are what ApiHostInterceptor matches, so a different host here
     * would not be redirected.
     */
    public static final String API_HOST = "http://api.open.livesdk.example/api/";
    /**
     * This host uses https, but when the property is set the interceptor replaces the scheme too,
     * so the request follows the base URL's scheme.
     */
    public static final String STREAMING_HOST = "https://api.open.streaming.example/";

    /**
     * api("feed", "feed.getFeeds") gives API_HOST + "?sdk_module=feed&sdk_method=feed.getFeeds".
     */
    static String api(String module, String method) {
        return API_HOST + "?sdk_module=" + module + "&sdk_method=" + method;
    }

    /**
     * These fields come from a method call, so they are not compile-time constants. Callers read
     * them at run time instead of inlining them, and they cannot be used as switch case labels.
     */
    public static class FEED {
        public static final String getFeeds = api("feed", "feed.getFeeds");
        public static final String getUserFeeds = api("feed", "feed.getUserFeeds");
        /** Feeds of the followed users. */
        public static final String feeds = api("feed", "feed.getNewsFeeds");
        public static final String getFeed = api("feed", "feed.getFeed");
        public static final String delFeed = api("feed", "feed.delFeed");
        public static final String getPrivateLives = api("feed", "feed.getPrivateLives");
        /**
         * Path-style and ending in "?", so formatUrlByMethod appends the first parameter directly
         * after it, giving "...getVideos?bid=...".
         */
        public static final String getVideos = STREAMING_HOST + "live/getVideos?";
        public static final String videoPlay = api("feed", "feed.videoPlay");
        public static final String ImagePlay = api("feed", "feed.imagePlay");
        /** Praise of a feed (HJSDK.Favorite). */
        public static final String addFavorite = api("feed", "feed.addFavorite");
    }

    public static class REPLY {
        public static final String getReplies = api("reply", "reply.getReplies");
        public static final String sendReply = api("reply", "reply.sendReply");
        public static final String deleteReply = api("reply", "reply.deleteReply");
        public static final String reportReply = api("reply", "reply.reportReply");
        /** Values of the "type" parameter of sendReply. */
        public static final String reply_Type_video = "video";
        public static final String reply_Type_pic = "image";
    }

    public static class WALLET {
        public static final String getWallet = api("payment", "wallet.getWallet");
    }

    public static class ACTIVITY {
        public static final String LiveIconLabel = api("activity", "activity.getLiveIconLabel");
    }

    public static class Login {
        public static final String getTagFeeds = api("feed", "feed.getTagFeeds");
        /** Signs the partner's user in: partner_id and partner_token; answers the SDK user. */
        public static final String partnerLogin = api("user", "user.partnerLogin");
    }

    public static class Other {
        public static final String getShareInfo = api("share", "share.getShareInfo");
    }
}
