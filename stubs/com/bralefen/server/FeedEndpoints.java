// Part of the stand-in for the live SDK's API server (see ApiServer): feeds, feed delete, praise,
// play counts and share info, from the "feeds", "users", "follows" and "favorites" sections.
package com.bralefen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class FeedEndpoints {

    static final int ERR_NOT_FOUND = 1504;
    static final int ERR_NO_RIGHT = 1105;
    static final int ERR_PRAISED = 1509;
    static final int ERR_PARAM = 10;
    static final int ERR_NOT_LOGIN = 1104;
    static final int PAGE_SIZE = 20;

    private FeedEndpoints() {
    }

    static void register() {
        ApiServer.register("feed/feed.getFeed", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                String relateId = call.param("relateid");
                if (relateId == null || relateId.isEmpty()) {
                    return ApiReply.error(ERR_PARAM, "");
                }
                JsonObject item = find(relateId);
                if (item == null) {
                    return ApiReply.error(ERR_NOT_FOUND, "内容不存在");
                }
                return ApiReply.ok(forCaller(item, call.userId()));
            }
        });
        // Lists: all public feeds (private ones too with privacy=Y), filtered by author name.
        ApiServer.register("feed/feed.getFeeds", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                return page(call, select(call, null, "Y".equals(call.param("privacy")), false, 0));
            }
        });
        ApiServer.register("feed/feed.getUserFeeds", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                return page(call, select(call, call.param("uid"), "Y".equals(call.param("privacy")), false, 0));
            }
        });
        ApiServer.register("feed/feed.getPrivateLives", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                return page(call, select(call, null, true, true, 1));
            }
        });
        ApiServer.register("live/getVideos", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                return page(call, select(call, null, false, false, 4));
            }
        });
        // Feeds of the users the caller follows.
        ApiServer.register("feed/feed.getNewsFeeds", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                JsonElement follows = ApiServer.section("follows").get(call.userId());
                List<JsonObject> items = new ArrayList<>();
                if (follows != null && follows.isJsonArray()) {
                    for (JsonObject item : select(call, null, false, false, 0)) {
                        if (follows.getAsJsonArray().contains(item.getAsJsonObject("author").get("uid"))) {
                            items.add(item);
                        }
                    }
                }
                return page(call, items);
            }
        });
        // Only the author may delete a feed.
        ApiServer.register("feed/feed.delFeed", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                JsonObject item = find(call.param("relateid"));
                if (item == null) {
                    return ApiReply.error(ERR_NOT_FOUND, "内容不存在");
                }
                if (!authorOf(item).equals(call.userId())) {
                    return ApiReply.error(ERR_NO_RIGHT, "无权删除");
                }
                item.addProperty("deleted", true);
                return ApiReply.ok(null);
            }
        });
        ApiServer.register("feed/feed.addFavorite", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                String relateId = call.param("relateid");
                JsonObject item = find(relateId);
                if (item == null) {
                    return ApiReply.error(ERR_NOT_FOUND, "内容不存在");
                }
                if (call.userId().isEmpty()) {
                    return ApiReply.error(ERR_NOT_LOGIN, "登录信息无效，请重新登录");
                }
                JsonArray praisers = favorites(relateId);
                if (praisers.contains(new com.google.gson.JsonPrimitive(call.userId()))) {
                    return ApiReply.error(ERR_PRAISED, "已经赞过了");
                }
                praisers.add(call.userId());
                JsonObject feed = item.getAsJsonObject("feed");
                feed.addProperty("praises", number(feed, "praises") + 1);
                return ApiReply.ok(null);
            }
        });
        ApiHandler play = new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                JsonObject item = find(call.param("relateid"));
                if (item == null) {
                    return ApiReply.error(ERR_NOT_FOUND, "内容不存在");
                }
                JsonObject feed = item.getAsJsonObject("feed");
                feed.addProperty("watches", number(feed, "watches") + 1);
                return ApiReply.ok(null);
            }
        };
        ApiServer.register("feed/feed.videoPlay", play);
        ApiServer.register("feed/feed.imagePlay", play);
        ApiServer.register("share/share.getShareInfo", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                String relateId = call.param("relateid");
                JsonObject item = find(relateId);
                if (item == null) {
                    return ApiReply.error(ERR_NOT_FOUND, "内容不存在");
                }
                JsonObject feed = item.getAsJsonObject("feed");
                JsonObject author = item.getAsJsonObject("author");
                JsonObject share = new JsonObject();
                String title = call.param("title", string(feed, "title"));
                share.addProperty("title", title);
                share.addProperty("content", string(author, "nickname") + ": " + title);
                share.addProperty("url", ApiServer.baseUrl() + "share/" + call.param("type", "live")
                        + "?relateid=" + relateId + "&towhere=" + call.param("towhere", ""));
                share.addProperty("image", string(feed, "image"));
                return ApiReply.ok(share);
            }
        });
    }

    /** The feed item with that relateid, unless deleted. */
    static JsonObject find(String relateId) {
        if (relateId == null) {
            return null;
        }
        for (JsonElement element : ApiServer.sectionArray("feeds")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject feed = item.getAsJsonObject("feed");
            if (feed != null && relateId.equals(string(feed, "relateid"))
                    && !(item.has("deleted") && item.get("deleted").getAsBoolean())) {
                return item;
            }
        }
        return null;
    }

    static String authorOf(JsonObject item) {
        JsonObject author = item.getAsJsonObject("author");
        return author == null ? "" : string(author, "uid");
    }

    /** The item as the caller sees it: its own praise state and the reply count. */
    static JsonObject forCaller(JsonObject item, String userId) {
        JsonObject copy = item.deepCopy();
        copy.remove("deleted");
        JsonObject feed = copy.getAsJsonObject("feed");
        String relateId = string(feed, "relateid");
        feed.addProperty("favorited", favorites(relateId).contains(new com.google.gson.JsonPrimitive(userId)));
        JsonElement replies = ApiServer.section("replies").get(relateId);
        feed.addProperty("replies", replies != null && replies.isJsonArray() ? replies.getAsJsonArray().size() : 0);
        return copy;
    }

    /**
     * Items in order, not deleted, of the author (uid) if given, public unless withPrivate,
     * private only if onlyPrivate, of the type unless 0, with "name" in the author's nickname.
     */
    static List<JsonObject> select(ApiCall call, String uid, boolean withPrivate, boolean onlyPrivate, int type) {
        String name = call.param("name");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : ApiServer.sectionArray("feeds")) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("deleted") && item.get("deleted").getAsBoolean()) {
                continue;
            }
            boolean isPrivate = item.getAsJsonObject("feed").has("privacy_info");
            if ((isPrivate && !withPrivate) || (!isPrivate && onlyPrivate)) {
                continue;
            }
            if (uid != null && !uid.equals(authorOf(item))) {
                continue;
            }
            if (type != 0 && number(item, "type") != type) {
                continue;
            }
            if (name != null && !name.isEmpty()
                    && !string(item.getAsJsonObject("author"), "nickname").contains(name)) {
                continue;
            }
            items.add(item);
        }
        return items;
    }

    /** A page {list, offset, more, total}; offset is the index where the page starts. */
    static ApiReply page(ApiCall call, List<JsonObject> items) {
        int start = Math.max(0, call.intParam("offset", 0));
        int num = call.intParam("num", PAGE_SIZE);
        if (num <= 0) {
            num = PAGE_SIZE;
        }
        JsonArray list = new JsonArray();
        int end = Math.min(items.size(), start + num);
        for (int i = start; i < end; i++) {
            list.add(forCaller(items.get(i), call.userId()));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("offset", String.valueOf(end));
        data.addProperty("more", end < items.size());
        data.addProperty("total", items.size());
        return ApiReply.ok(data);
    }

    static JsonArray favorites(String relateId) {
        JsonObject favorites = ApiServer.section("favorites");
        JsonElement list = favorites.get(relateId);
        if (list == null || !list.isJsonArray()) {
            JsonArray created = new JsonArray();
            favorites.add(relateId, created);
            return created;
        }
        return list.getAsJsonArray();
    }

    /** The user as feeds and replies carry it; a user not in "users" is known by id only. */
    static JsonObject user(String uid) {
        JsonElement user = ApiServer.section("users").get(uid);
        if (user != null && user.isJsonObject()) {
            return user.getAsJsonObject().deepCopy();
        }
        JsonObject plain = new JsonObject();
        plain.addProperty("uid", uid);
        plain.addProperty("nickname", uid);
        return plain;
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static long number(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        try {
            return value == null || value.isJsonNull() ? 0 : value.getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
