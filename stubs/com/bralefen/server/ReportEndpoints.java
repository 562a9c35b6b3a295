// Part of the stand-in for the live SDK's API server (see ApiServer): reports of feeds and users
// (UserManager.reportFeed / reportUser), kept in the "reports" section.
package com.bralefen.server;

import com.google.gson.JsonObject;

final class ReportEndpoints {

    private ReportEndpoints() {
    }

    static void register() {
        ApiServer.register("user/user.reportFeed", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                if (FeedEndpoints.find(call.param("relateid")) == null) {
                    return ApiReply.error(FeedEndpoints.ERR_NOT_FOUND, "内容不存在");
                }
                return report(call, "relateid");
            }
        });
        ApiServer.register("user/user.reportUser", new ApiHandler() {
            @Override
            public ApiReply handle(ApiCall call) {
                if (call.param("uid", "").isEmpty()) {
                    return ApiReply.error(FeedEndpoints.ERR_PARAM, "");
                }
                return report(call, "uid");
            }
        });
    }

    private static ApiReply report(ApiCall call, String target) {
        JsonObject report = new JsonObject();
        report.addProperty(target, call.param(target));
        report.addProperty("reason", call.param("reason", ""));
        report.addProperty("reporter", call.userId());
        ApiServer.sectionArray("reports").add(report);
        return ApiReply.ok(null);
    }
}
