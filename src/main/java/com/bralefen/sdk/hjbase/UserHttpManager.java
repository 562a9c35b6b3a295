/*
 * Builds and queues HTTP requests for feeds, replies, sharing and the wallet through one eagerly
 * created shared instance. A method either formats a full URL from a parameter map with
 * HttpUtils.formatUrlByMethod, or builds a ModelRequest from an endpoint constant and adds GET or
 * POST parameters to it. Each request is handed to HttpClient.addRequest, and the resulting
 * HttpTask is returned so the caller can track it. Results arrive through the caller's listener,
 * typed to the expected bean. Some calls read global state at call time, such as SDKCore's
 * showSecretLive flag or the third-party token from UserUtils.
 */
package com.bralefen.sdk.hjbase;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.env.AppEnv;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpTask;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.JsonRequest;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.FocusData;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.sdk.hjdata.bean.ReplyInfo;
import com.bralefen.sdk.hjpay.wallet.WalletBean;
import com.bralefen.sdk.user.bean.ShareContentBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户、个人相关接口管理
 */
public class UserHttpManager {

    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    private static UserHttpManager instance = new UserHttpManager();

    public static UserHttpManager getInstance() {
        return instance;
    }

    /**
     * 根据昵称搜索直播、回放
     *
     * @param type     搜索的昵称
     * @param num      直播数
     * @param offset   偏移值
     */
    public HttpTask getLiveList(String type, int num, String offset,
                                ModelRequestListener<FocusData> listener) {
        // "name" is always put, even when null or empty, unlike getVideoList, which leaves it out
        // when empty.
        Map<String, String> map = new HashMap();
        map.put("name", type);
        map.put("num", num + "");
        // The flag is read from SDKCore on each call, so changing it only affects later requests.
        // When it is false the key is left out rather than sent as "N"; getUserFeeds sends "N"
        // instead.
        if (SDKCore.getInstance().showSecretLive) {
            map.put("privacy", "Y");
        }
        map.put("offset", offset);

        // The map becomes the query of the URL, and the URL is logged before the request is
        // queued.
        String url = HttpUtils.formatUrlByMethod(HttpConstant.FEED.getFeeds, map);
        LogUtils.d("UserHttpManager", "getLiveList---" + url);
        ModelRequest<FocusData> request = new ModelRequest<FocusData>(0, url,
                listener);
        return HttpClient.addRequest(request);
    }

    /**
     * 获取私密直播列表
     *
     * @param num      直播数
     * @param offset   偏移值
     */
    public HttpTask getSecretLiveList(int num, String offset,
                                      ModelRequestListener<FocusData> listener) {
        // Sends no name or privacy parameter; the getPrivateLives endpoint itself selects which
        // lives are listed.
        Map<String, String> map = new HashMap();
        map.put("num", num + "");
        map.put("offset", offset);

        String url = HttpUtils.formatUrlByMethod(HttpConstant.FEED.getPrivateLives, map);
        LogUtils.d("UserHttpManager", "getSecretLiveList---" + url);
        ModelRequest<FocusData> request = new ModelRequest<FocusData>(0, url,
                listener);
        return HttpClient.addRequest(request);
    }

    /**
     * 查看该直播间是私密还是公开
     * /live/checkPrivateLive
     */
    public HttpTask checkPrivateLive(JsonRequestListener listener) {
        // A fixed absolute address ending in "?" with no parameters, used instead of HttpUtils
        // formatting and the HttpConstant endpoints.
        String url = "https://api.open.streaming.example/live/checkPrivateLive?";
        JsonRequest request = new JsonRequest(0, url,
                listener);
        return HttpClient.addRequest(request);
    }

    /**
     * 根据昵称搜索视频
     *
     * @param type     搜索的昵称，为空时不传
     * @param num      直播数
     * @param offset   偏移值
     */
    public HttpTask getVideoList(String type, int num, String offset,
                                 ModelRequestListener<FocusData> listener) {
        Map<String, String> map = new HashMap();
        // The name filter is left out when null or empty, so the query then lists videos without
        // filtering by name.
        if (!TextUtils.isEmpty(type))
            map.put("name", type);
        map.put("num", num + "");
        map.put("offset", offset);

        String url = HttpUtils.formatUrlByMethod(HttpConstant.FEED.getVideos, map);
        LogUtils.d("UserHttpManager", "getVideoList---" + url);
        ModelRequest<FocusData> request = new ModelRequest<FocusData>(0, url,
                listener);
        return HttpClient.addRequest(request);
    }

    public HttpTask getFocusList(String offset, ModelRequestListener<FocusData> listener) {
        // Only the offset is sent and there is no num, so the page size is left to the server.
        Map<String, String> map = new HashMap<>();
        map.put("offset", offset);

        String url = HttpUtils.formatUrlByMethod(HttpConstant.FEED.feeds, map);
        LogUtils.d("UserHttpManager", "getFocusList---" + url);
        ModelRequest<FocusData> request = new ModelRequest<FocusData>(0, url,
                listener);
        return HttpClient.addRequest(request);
    }

    /**
     * 获取指定用户的直播列表
     */
    public HttpTask getUserFeeds(String userId, int num, String offset, ModelRequestListener<FocusData> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", userId);
        map.put("repost", "N");
        map.put("num", num + "");
        map.put("offset", offset);
        // The privacy value is always sent explicitly here, "Y" when secret lives are shown and
        // "N" otherwise.
        map.put("privacy", SDKCore.getInstance().showSecretLive ? "Y" : "N");

        String url = HttpUtils.formatUrlByMethod(HttpConstant.FEED.getUserFeeds, map);
        LogUtils.d("BRALEFEN_DEBUG", "getUserFeeds---" + url);
        ModelRequest<FocusData> request = new ModelRequest<FocusData>(0, url,
                listener);
        return HttpClient.addRequest(request);
    }

    /**
     * 删除帖子
     */
    public HttpTask deleteFeed(String relateId, ModelRequestListener<BaseBean> listener) {
        // relateid is added to the request object as a GET parameter rather than being formatted
        // into the URL string.
        ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(HttpConstant.FEED.delFeed, listener);
        request.addGetParameter("relateid", relateId);
        return HttpClient.addRequest(request);
    }

    /**
     * 获取标签列表
     */
    public HttpTask getTagFeeds(ModelRequestListener<BaseBean> listener) {
        // The map is empty, so the URL carries only what formatUrlByMethod adds for this method.
        Map<String, String> map = new HashMap<>();
        String url = HttpUtils.formatUrlByMethod(HttpConstant.Login.getTagFeeds, map);
        LogUtils.d("UserHttpManager", "getFocusList---" + url);
        ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(0, url,
                listener);
        return HttpClient.addRequest(request);
    }

    /**
     * 获取直播间信息
     */
    public HttpTask getFeed(String relateId, boolean isSecret, ModelRequestListener<FocusInfo> listener) {
        ModelRequest<FocusInfo> request =
                new ModelRequest<FocusInfo>(HttpConstant.FEED.getFeed, listener);
        request.addGetParameter("relateid", relateId);
        // The privacy flag is added only for secret rooms and is otherwise left out.
        if (isSecret)
            request.addGetParameter("privacy", "Y");
        return HttpClient.addRequest(request);
    }

    public HttpTask getReplies(String pid, String replyId, ModelRequestListener<ReplyInfo> listener) {
        // An empty replyId asks for the first page: offset becomes "0" and direct becomes 1. Any
        // other replyId is sent as the offset with direct 0, e.g. getReplies("p", null, l) posts
        // offset=0 and direct=1.
        int direct = 0;
        if (TextUtils.isEmpty(replyId)) {
            replyId = "0";
            direct = 1;
        }
        ModelRequest<ReplyInfo> request =
                new ModelRequest<ReplyInfo>(1, HttpConstant.REPLY.getReplies, listener);
        request.addPostParameter("pid", pid);
        request.addPostParameter("offset", replyId);
        request.addPostParameter("direct", direct + "");
        return HttpClient.addRequest(request);
    }

    /**
     * 发送评论
     *
     * @param pid      根帖id
     * @param rid      回复的评论id
     * @param content  评论内容
     * @param type     类型
     */
    public HttpTask sendReply(String pid, String rid,
                              String content, String type, ModelRequestListener<ReplyBean> listener) {
        ModelRequest<ReplyBean> request =
                new ModelRequest<ReplyBean>(1, HttpConstant.REPLY.sendReply, listener);
        request.addPostParameter("pid", pid);
        // The reply target rid is posted under the key "qid", not "rid" as in deleteReply and
        // reportReply.
        request.addPostParameter("qid", rid);
        request.addPostParameter("content", content);
        request.addPostParameter("type", type);
        return HttpClient.addRequest(request);
    }

    public HttpTask deleteReply(String pid, String rid,
                                ModelRequestListener<ReplyBean> listener) {
        ModelRequest<ReplyBean> request =
                new ModelRequest<ReplyBean>(1, HttpConstant.REPLY.deleteReply, listener);
        request.addPostParameter("pid", pid);
        request.addPostParameter("rid", rid);
        return HttpClient.addRequest(request);
    }

    public HttpTask reportReply(String pid, String rid, String reason,
                                ModelRequestListener<ReplyBean> listener) {
        ModelRequest<ReplyBean> request =
                new ModelRequest<ReplyBean>(1, HttpConstant.REPLY.reportReply, listener);
        request.addPostParameter("pid", pid);
        request.addPostParameter("rid", rid);
        request.addPostParameter("reason", reason);

        return HttpClient.addRequest(request);
    }

    /**
     * 获取分享内容
     *
     * @param typeNo   1 直播，2 回放，3 图片，4 视频
     */
    public HttpTask getShareInfo(String relateId, String author, String title, int typeNo, String towhere,
                                 ModelRequestListener<ShareContentBean> listener) {
        // An empty relateId stops here: the listener, if any, gets onFailure with a null HttpError
        // and ERR_UNKNOWN. No request is queued and null is returned, so callers must null-check
        // the task.
        if (TextUtils.isEmpty(relateId)) {
            if (listener != null) {
                listener.onFailure(null, ApiError.ERR_UNKNOWN, "参数错误");
            }
            return null;
        }
        // A typeNo outside 1 to 4 leaves type empty, and the type parameter is then not posted at
        // all.
        String type = "";
        switch (typeNo) {
            case 1:
                type = "live";
                break;
            case 2:
                type = "replay";
                break;
            case 3:
                type = "image";
                break;
            case 4:
                type = "video";
                break;
        }

        ModelRequest<ShareContentBean> request =
                new ModelRequest<ShareContentBean>(1, HttpConstant.Other.getShareInfo, listener);
        request.addPostParameter("relateid", relateId);
        // Each optional field is posted only when it is non-empty, so the server sees it as absent
        // rather than blank.
        if (!TextUtils.isEmpty(author))
            request.addPostParameter("author", author);
        if (!TextUtils.isEmpty(type))
            request.addPostParameter("type", type);
        if (!TextUtils.isEmpty(towhere))
            request.addPostParameter("towhere", towhere);
        if (!TextUtils.isEmpty(title))
            request.addPostParameter("title", title);

        return HttpClient.addRequest(request);
    }

    /**
     * 组装分享链接
     */
    public static String buildShareUrl(String relateId, String author) {
        // Builds the link locally without a network call. Values are appended as given, and the
        // version and channel come from AppEnv at call time.
        StringBuilder sb = new StringBuilder();
        sb.append("http://h.streaming.example/l/index?");
        sb.append("liveid=");
        sb.append(relateId);

        sb.append("&author=");
        sb.append(author);

        sb.append("&version=");
        sb.append(AppEnv.getVersionName());

        sb.append("&channel=");
        sb.append(AppEnv.getChannel());

        sb.append("&time=");
        // Integer division truncates the current milliseconds to whole seconds, e.g. 12,999 ms
        // becomes 12.
        sb.append(System.currentTimeMillis() / 1000);
        return sb.toString();
    }

    // 余额
    public HttpTask getWallet(ModelRequestListener<WalletBean> listener) {
        // The caller's listener is wrapped in WalletListenerWrapper, which passes responses and
        // failures on to it.
        ModelRequest request = new ModelRequest<WalletBean>(HttpConstant.WALLET.getWallet,
                new WalletListenerWrapper(this, listener));
        // pay_ticket is posted only when a third-party token is present; otherwise the request is
        // sent without it.
        if (!TextUtils.isEmpty(UserUtils.getThirdPartyToken())) {
            request.addPostParameter("pay_ticket", UserUtils.getThirdPartyToken());
        }
        return HttpClient.addRequest(request);
    }
}
