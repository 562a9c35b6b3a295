/*
 * Builds request URLs. getCommonParams collects the parameters sent with every request, and
 * formatUrlByMethod appends a map as an encoded query. HttpRequest.getUrl calls both, for GET and
 * POST alike.
 */
package com.bralefen.sdk.hjbase.network;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.env.AppEnv;
import com.bralefen.sdk.hjbase.utils.UserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpUtils {

    /**
     * Appends the parameters to the URL as an encoded query, after "?" or "&" as the URL needs.
     * Null keys and values are left out.
     */
    public static String formatUrlByMethod(String url, Map<String, String> params) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                // Re-checked for each parameter. With no "?" yet, one is appended; a "?" as the
                // last character (as in getVideos?) or a trailing "&" needs nothing more;
                // otherwise "&" is added. So "a?x=1" plus b=2 gives "a?x=1&b=2".
                int q = sb.indexOf("?");
                if (q < 0) {
                    sb.append('?');
                } else if (q != sb.length() - 1 && sb.charAt(sb.length() - 1) != '&') {
                    sb.append('&');
                }
                // URLEncoder uses form encoding: "a b&c" becomes "a+b%26c".
                sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return sb.toString();
    }

    /**
     * The backend parameters every request carries: the package ids (AppConstants.BID / CID), the
     * partner's source and app id set by HJSDK.init, the SDK version and the signed-in user.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        // A null BID or CID stays in the map here and is dropped later by formatUrlByMethod.
        params.put("bid", AppConstants.BID);
        params.put("cid", AppConstants.CID);
        if (!TextUtils.isEmpty(AppConstants.PARTNER_SOURCE)) {
            params.put("source", AppConstants.PARTNER_SOURCE);
        }
        if (!TextUtils.isEmpty(AppConstants.ES_FROM)) {
            params.put("from", AppConstants.ES_FROM);
        }
        params.put("sdkver", AppEnv.getSDKVersionName());
        // Read on every call, so a sign-in or sign-out changes the parameters of the next request.
        String userId = UserUtils.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userid", userId);
        }
        return params;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
