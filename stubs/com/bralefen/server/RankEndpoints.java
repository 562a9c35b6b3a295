// Part of the stand-in for the live SDK's API server (see ApiServer): a host's rank lists (gift,
// share and watch duration, as the rank pages of HostRankListFragmentsActivity ask for them) and the
// private-live list authority (live/checkPrivateLive, SecretLiveManager).
// State: "ranks": {hostUid: {"gift"|"share"|"duration": [{uid, score}, ...]}}, users from "users",
// the caller's follows from "follows"; "secret_list_authority": [uid, ...] may get the private-live list.
package com.bralefen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class RankEndpoints {

    private RankEndpoints() {
    }

    static void register() {
        rank("rank.getGiftRank", "gift");
        rank("rank.getShareRank", "share");
        rank("rank.getDurationRank", "duration");
        ApiServer.register("live/checkPrivateLive", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                JsonArray allowed = ApiServer.sectionArray("secret_list_authority");
                return ApiReply.ok(new JsonPrimitive(allowed.contains(new JsonPrimitive(call.userId()))));
            }
        });
    }

    /** The host's ranking of that kind, best score first; a host with none gets an empty list. */
    private static void rank(String method, final String kind) {
        ApiServer.register("rank/" + method, new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                String host = call.param("uid", "");
                if (host.isEmpty()) {
                    return ApiReply.error(FeedEndpoints.ERR_PARAM, "");
                }
                List<JsonObject> entries = new ArrayList<>();
                JsonElement ranks = ApiServer.section("ranks").get(host);
                if (ranks != null && ranks.isJsonObject() && ranks.getAsJsonObject().has(kind)) {
                    for (JsonElement entry : ranks.getAsJsonObject().getAsJsonArray(kind)) {
                        entries.add(entry.getAsJsonObject());
                    }
                }
                entries.sort((a, b) -> Long.compare(b.get("score").getAsLong(), a.get("score").getAsLong()));
                JsonElement follows = ApiServer.section("follows").get(call.userId());
                JsonArray list = new JsonArray();
                for (JsonObject entry : entries) {
                    String uid = entry.get("uid").getAsString();
                    JsonObject item = new JsonObject();
                    item.addProperty("uid", uid);
                    JsonElement user = ApiServer.section("users").get(uid);
                    JsonObject known = user != null && user.isJsonObject() ? user.getAsJsonObject() : new JsonObject();
                    item.addProperty("nickname", known.has("nickname") ? known.get("nickname").getAsString() : uid);
                    item.addProperty("avatar", known.has("avatar") ? known.get("avatar").getAsString() : "");
                    item.addProperty("level", known.has("level") ? known.get("level").getAsInt() : 0);
                    item.addProperty("score", entry.get("score").getAsLong());
                    item.addProperty("followed", follows != null && follows.isJsonArray()
                            && follows.getAsJsonArray().contains(new JsonPrimitive(uid)));
                    list.add(item);
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return ApiReply.ok(data);
            }
        });
    }
}
