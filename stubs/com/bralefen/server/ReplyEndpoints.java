// Part of the stand-in for the live SDK's API server (see ApiServer): replies of a feed (get, send,
// delete, report) from the "replies", "banned" and "reports" sections.
package com.bralefen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class ReplyEndpoints {

    static final int ERR_BANNED = 1550;

    private ReplyEndpoints() {
    }

    static void register() {
        // First page with direct=1, then the replies after the one whose rid is the offset.
        ApiServer.register("reply/reply.getReplies", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                String pid = call.param("pid");
                if (FeedEndpoints.find(pid) == null) {
                    return ApiReply.error(FeedEndpoints.ERR_NOT_FOUND, "内容不存在");
                }
                JsonArray all = replies(pid);
                int start = 0;
                if (!"1".equals(call.param("direct"))) {
                    String offset = call.param("offset", "0");
                    for (int i = 0; i < all.size(); i++) {
                        if (offset.equals(FeedEndpoints.string(all.get(i).getAsJsonObject(), "rid"))) {
                            start = i + 1;
                            break;
                        }
                    }
                }
                JsonArray page = new JsonArray();
                int end = Math.min(all.size(), start + FeedEndpoints.PAGE_SIZE);
                for (int i = start; i < end; i++) {
                    page.add(all.get(i).deepCopy());
                }
                JsonObject data = new JsonObject();
                data.add("replies", page);
                data.addProperty("total", all.size());
                data.addProperty("more", end < all.size());
                return ApiReply.ok(data);
            }
        });
        ApiServer.register("reply/reply.sendReply", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                String pid = call.param("pid");
                String userId = call.userId();
                if (FeedEndpoints.find(pid) == null) {
                    return ApiReply.error(FeedEndpoints.ERR_NOT_FOUND, "内容不存在");
                }
                if (userId.isEmpty()) {
                    return ApiReply.error(FeedEndpoints.ERR_NOT_LOGIN, "登录信息无效，请重新登录");
                }
                if (ApiServer.sectionArray("banned").contains(new JsonPrimitive(userId))) {
                    return ApiReply.error(ERR_BANNED, "您已被禁言");
                }
                String content = call.param("content", "").trim();
                if (content.isEmpty()) {
                    return ApiReply.error(FeedEndpoints.ERR_PARAM, "评论内容为空");
                }
                JsonArray all = replies(pid);
                JsonObject reply = new JsonObject();
                reply.addProperty("rid", String.valueOf(nextRid()));
                reply.addProperty("pid", pid);
                reply.addProperty("content", content);
                reply.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
                reply.addProperty("type", call.param("type", ""));
                reply.add("user", FeedEndpoints.user(userId));
                JsonObject quote = find(all, call.param("qid"));
                if (quote != null) {
                    JsonObject quoted = quote.deepCopy();
                    quoted.remove("quote");
                    reply.add("quote", quoted);
                }
                JsonArray updated = new JsonArray();
                updated.add(reply);
                updated.addAll(all);
                ApiServer.section("replies").add(pid, updated);
                return ApiReply.ok(reply.deepCopy());
            }
        });
        // The writer of the reply or the feed's author may delete it.
        ApiServer.register("reply/reply.deleteReply", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                String pid = call.param("pid");
                JsonObject item = FeedEndpoints.find(pid);
                JsonArray all = replies(pid);
                JsonObject reply = find(all, call.param("rid"));
                if (item == null || reply == null) {
                    return ApiReply.error(FeedEndpoints.ERR_NOT_FOUND, "评论不存在");
                }
                String writer = FeedEndpoints.string(reply.getAsJsonObject("user"), "uid");
                if (!call.userId().equals(writer) && !call.userId().equals(FeedEndpoints.authorOf(item))) {
                    return ApiReply.error(FeedEndpoints.ERR_NO_RIGHT, "无权删除");
                }
                all.remove(reply);
                return ApiReply.ok(null);
            }
        });
        ApiServer.register("reply/reply.reportReply", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                JsonObject reply = find(replies(call.param("pid")), call.param("rid"));
                if (reply == null) {
                    return ApiReply.error(FeedEndpoints.ERR_NOT_FOUND, "评论不存在");
                }
                JsonObject report = new JsonObject();
                report.addProperty("pid", call.param("pid"));
                report.addProperty("rid", call.param("rid"));
                report.addProperty("reason", call.param("reason", ""));
                report.addProperty("reporter", call.userId());
                ApiServer.sectionArray("reports").add(report);
                return ApiReply.ok(null);
            }
        });
    }

    /** The feed's replies, newest first. */
    static JsonArray replies(String pid) {
        JsonElement list = pid == null ? null : ApiServer.section("replies").get(pid);
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    static JsonObject find(JsonArray replies, String rid) {
        if (rid == null) {
            return null;
        }
        for (JsonElement element : replies) {
            if (rid.equals(FeedEndpoints.string(element.getAsJsonObject(), "rid"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** One above the highest rid so far. */
    static long nextRid() {
        long max = 0;
        for (java.util.Map.Entry<String, JsonElement> entry : ApiServer.section("replies").entrySet()) {
            if (!entry.getValue().isJsonArray()) {
                continue;
            }
            for (JsonElement element : entry.getValue().getAsJsonArray()) {
                try {
                    max = Math.max(max, Long.parseLong(FeedEndpoints.string(element.getAsJsonObject(), "rid")));
                } catch (NumberFormatException e) {
                    // rids that are no numbers do not count
                }
            }
        }
        return max + 1;
    }
}
