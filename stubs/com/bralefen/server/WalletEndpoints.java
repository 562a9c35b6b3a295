// Part of the stand-in for the live SDK's API server (see ApiServer): the caller's wallet from the
// "wallets" section (other areas change balances there, e.g. a ticket purchase).
package com.bralefen.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class WalletEndpoints {

    private WalletEndpoints() {
    }

    static void register() {
        ApiServer.register("payment/wallet.getWallet", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                String userId = call.userId();
                if (userId.isEmpty()) {
                    return ApiReply.error(FeedEndpoints.ERR_NOT_LOGIN, "登录信息无效，请重新登录");
                }
                return ApiReply.ok(wallet(userId).deepCopy());
            }
        });
    }

    /** The user's wallet, created empty (balance 0) on first use. */
    static JsonObject wallet(String userId) {
        JsonObject wallets = ApiServer.section("wallets");
        JsonElement wallet = wallets.get(userId);
        if (wallet == null || !wallet.isJsonObject()) {
            JsonObject created = new JsonObject();
            created.add("account", pocket(userId));
            created.add("pocket", pocket(userId));
            created.addProperty("yesterday_income", 0);
            wallets.add(userId, created);
            return created;
        }
        JsonObject existing = wallet.getAsJsonObject();
        if (!existing.has("account")) {
            existing.add("account", pocket(userId));
        }
        return existing;
    }

    private static JsonObject pocket(String userId) {
        JsonObject pocket = new JsonObject();
        pocket.addProperty("uid", userId);
        pocket.addProperty("balance", 0);
        pocket.addProperty("income", 0);
        return pocket;
    }

    /** The user's balance in the "account" pocket. */
    public static long balance(String userId) {
        return FeedEndpoints.number(wallet(userId).getAsJsonObject("account"), "balance");
    }

    /** Sets the user's balance in the "account" pocket. */
    public static void setBalance(String userId, long balance) {
        wallet(userId).getAsJsonObject("account").addProperty("balance", balance);
    }
}
