// Part of the stand-in for the live SDK's API server (see ApiServer): the live room's endpoints,
// namely the private-live check, the ticket purchase, the charge packs and the charge order, and the
// activity labels. State sections: "tickets" {relateid: [uid, ...]} (tickets bought),
// "charge_packs" [{id, amount, rmb}], "labels" {relateid: [{image, url}, ...]}; a password live
// keeps its password in its feed item's "password", a level live asks for privacy_info.level
// against the caller's "level" in "users". Payments (ticket purchase, charge) answer "not paid"
// unless a test's own call sets setPaying(true).
package com.bralefen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class LiveRoomEndpoints {

    static final int PRIVACY_PASSWORD = 1;
    static final int PRIVACY_TICKET = 2;
    static final int PRIVACY_LEVEL = 3;

    static final int ERR_LIVE_NOT_FOUND = 1504;
    static final int ERR_BALANCE = 2202;
    static final int ERR_NOT_PAID = 2301;

    private static boolean paying;

    private LiveRoomEndpoints() {
    }

    /** Lets payments go through (false, the default: every payment answers not paid). */
    public static void setPaying(boolean pay) {
        synchronized (ApiServer.class) {
            paying = pay;
        }
    }

    static void register() {
        // May the caller watch this private live? {authorized "Y" with live {sn, m3u8}, or "N"; type}
        ApiServer.register("live/privacy.check", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                JsonObject item = FeedEndpoints.find(call.param("relateid"));
                if (item == null) {
                    return ApiReply.error(ERR_LIVE_NOT_FOUND, "直播不存在");
                }
                JsonObject feed = item.getAsJsonObject("feed");
                JsonObject privacy = feed.getAsJsonObject("privacy_info");
                JsonObject data = new JsonObject();
                data.addProperty("type", FeedEndpoints.number(item, "type"));
                if (privacy != null && !allowed(item, privacy, call)) {
                    data.addProperty("authorized", "N");
                    return ApiReply.ok(data);
                }
                JsonObject live = new JsonObject();
                live.addProperty("sn", FeedEndpoints.string(feed, "sn"));
                live.addProperty("m3u8", FeedEndpoints.string(feed, "m3u8"));
                data.addProperty("authorized", "Y");
                data.add("live", live);
                return ApiReply.ok(data);
            }
        });
        // Buys the ticket of a ticket live from the caller's balance: {status}.
        ApiServer.register("payment/ticket.buy", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                JsonObject body = call.secureBody();
                String userId = call.userId();
                if (body == null || userId.isEmpty()) {
                    return ApiReply.error(FeedEndpoints.ERR_NOT_LOGIN, "登录信息无效，请重新登录").secure();
                }
                JsonObject item = FeedEndpoints.find(FeedEndpoints.string(body, "feedid"));
                JsonObject privacy = item == null ? null : item.getAsJsonObject("feed").getAsJsonObject("privacy_info");
                if (privacy == null || FeedEndpoints.number(privacy, "privacy_type") != PRIVACY_TICKET) {
                    return ApiReply.error(ERR_LIVE_NOT_FOUND, "直播不存在").secure();
                }
                JsonObject data = new JsonObject();
                if (!paying) {
                    data.addProperty("status", false);
                    return ApiReply.ok(data).secure();
                }
                long price = FeedEndpoints.number(privacy, "price");
                long balance = WalletEndpoints.balance(userId);
                if (balance < price) {
                    return ApiReply.error(ERR_BALANCE, "余额不足").secure();
                }
                WalletEndpoints.setBalance(userId, balance - price);
                tickets(FeedEndpoints.string(item.getAsJsonObject("feed"), "relateid")).add(userId);
                data.addProperty("status", true);
                return ApiReply.ok(data).secure();
            }
        });
        ApiServer.register("payment/charge.getPacks", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                JsonObject data = new JsonObject();
                data.add("pack_list", ApiServer.sectionArray("charge_packs").deepCopy());
                return ApiReply.ok(data);
            }
        });
        // A charge order: the amount goes onto the caller's balance once paid.
        ApiServer.register("payment/charge.pay", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                String userId = call.userId();
                if (userId.isEmpty()) {
                    return ApiReply.error(FeedEndpoints.ERR_NOT_LOGIN, "登录信息无效，请重新登录");
                }
                long amount = call.intParam("amount", 0);
                if (amount <= 0) {
                    return ApiReply.error(FeedEndpoints.ERR_PARAM, "充值金额不正确");
                }
                if (!paying) {
                    return ApiReply.error(ERR_NOT_PAID, "支付未完成");
                }
                WalletEndpoints.setBalance(userId, WalletEndpoints.balance(userId) + amount);
                return ApiReply.ok(new JsonObject());
            }
        });
        // The activity labels of a live: {list: [{image, url}]}.
        ApiServer.register("activity/activity.getLiveIconLabel", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                JsonElement labels = ApiServer.section("labels").get(call.param("relateid", ""));
                JsonObject data = new JsonObject();
                data.add("list", labels != null && labels.isJsonArray() ? labels.deepCopy() : new JsonArray());
                return ApiReply.ok(data);
            }
        });
    }

    /** The right password, a ticket bought, or a level high enough. */
    private static boolean allowed(JsonObject item, JsonObject privacy, ApiCall call) {
        long type = FeedEndpoints.number(privacy, "privacy_type");
        String userId = call.userId();
        if (type == PRIVACY_PASSWORD) {
            return FeedEndpoints.string(item, "password").equals(call.param("ticket", ""));
        }
        if (type == PRIVACY_TICKET) {
            return hasTicket(item.getAsJsonObject("feed"), userId);
        }
        if (type == PRIVACY_LEVEL) {
            return FeedEndpoints.number(FeedEndpoints.user(userId), "level") >= FeedEndpoints.number(privacy, "level");
        }
        return true;
    }

    private static boolean hasTicket(JsonObject feed, String userId) {
        return tickets(FeedEndpoints.string(feed, "relateid")).contains(new JsonPrimitive(userId));
    }

    private static JsonArray tickets(String relateId) {
        JsonObject tickets = ApiServer.section("tickets");
        JsonElement list = tickets.get(relateId);
        if (list == null || !list.isJsonArray()) {
            JsonArray created = new JsonArray();
            tickets.add(relateId, created);
            return created;
        }
        return list.getAsJsonArray();
    }
}
