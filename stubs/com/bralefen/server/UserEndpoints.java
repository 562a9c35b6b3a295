// Part of the stand-in for the live SDK's API server (see ApiServer): the partner's sign-in. The
// partner's user id is the SDK user's uid; its token must be the one "tokens" keeps for it.
package com.bralefen.server;

import com.google.gson.JsonElement;

public final class UserEndpoints {

    static final int ERR_PARTNER_TOKEN_INVALID = 1501;

    private UserEndpoints() {
    }

    static void register() {
        // {uid, nickname, avatar, level, ...} of the user, or 1501 for a wrong or missing token
        ApiServer.register("user/user.partnerLogin", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                String partnerId = call.param("partner_id", "");
                JsonElement token = ApiServer.section("tokens").get(partnerId);
                if (token == null || !token.getAsString().equals(call.param("partner_token", ""))) {
                    return ApiReply.error(ERR_PARTNER_TOKEN_INVALID, "第三方Token验证失败");
                }
                return ApiReply.ok(FeedEndpoints.user(partnerId));
            }
        });
    }
}
