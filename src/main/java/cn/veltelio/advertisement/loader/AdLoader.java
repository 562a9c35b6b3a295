/*
 * Fetches a third-party ad, maps its JSON reply onto a RenderAd, sends impression and click
 * tracking URLs, and opens the ad's target when it is clicked. load sends a GET or POST according
 * to the ad's act and hands the reply to a Get or Post listener. render reads fields from the
 * reply by the dot paths in MarketingThirdMp, passes the RenderAd to the listener, then queues
 * impressions. render also stores the target URL and the ad object in static maps keyed by the
 * ad's k. openAd reads those maps, so it does nothing for a key until render has stored it.
 */
package cn.veltelio.advertisement.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.veltelio.MWConfiguration;
import cn.veltelio.advertisement.domain.AdAPIObject;
import cn.veltelio.advertisement.domain.AdRenderListener;
import cn.veltelio.advertisement.domain.RenderAd;
import cn.veltelio.common.WebViewLauncher;
import cn.veltelio.common.domain.response.MarketingThirdMp;
import cn.veltelio.common.http.HttpFactory;
import cn.veltelio.common.http.JsonRequest;
import cn.veltelio.common.http.Request;
import cn.veltelio.common.http.StringRequest;
import cn.veltelio.common.log.DebugLog;
import cn.veltelio.common.util.NoEmptyHashMap;
import cn.veltelio.common.util.Preconditions;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {
    /**
     * Shared by all ads and keyed by AdAPIObject.k. A single render call puts a key into only one
     * of these two maps, and openAd checks deepLinkUrls first.
     */
    private static Map<String, String> webUrls = new NoEmptyHashMap<>();
    private static Map<String, String> deepLinkUrls = new NoEmptyHashMap<>();

    /**
     * Lets openAd find the click tracking URLs of the ad whose URL it opens.
     */
    private static Map<String, AdAPIObject> adObjects = new NoEmptyHashMap<>();


    public static void load(AdAPIObject adAPIObject, MarketingThirdMp mp,
                            AdRenderListener listener) {

        JsonRequest request = null;

        // act "g" sends a GET; act "p" sends a POST with a JSON body.
        if ("g".equals(adAPIObject.act)) {
            request = new JsonRequest(Request.HttpMethod.GET,
                    adAPIObject.adUrl, new GetAdResponseListener(adAPIObject, mp, listener));

        } else if ("p".equals(adAPIObject.act)) {
            request = new JsonRequest(Request.HttpMethod.POST,
                    adAPIObject.adUrl, new PostAdResponseListener(adAPIObject, mp, listener));


            JSONObject object = null;

            try {
                // The body is URL-decoded before parsing, so %7B%22a%22%3A1%7D becomes {"a":1}.
                object = JSONObjectInstrumentation.init(Uri.decode(adAPIObject.body));

            } catch (JSONException e) {
                // On a parse failure, object stays null and null is passed to setBodyParams.
                e.printStackTrace();
            }

            request.setBodyParams(object);
        }

        HttpFactory.getInstance(MWConfiguration.getContext()).addToRequestQueue(request);
    }

    static void render(AdAPIObject adAPIObject, MarketingThirdMp mp, AdRenderListener listener,
                       JSONObject data) {
        RenderAd renderAd = new RenderAd();

        // Each field is read only when its path is configured; otherwise it stays unset in the
        // RenderAd.
        if (Preconditions.isNotBlank(mp.iu)) {
            renderAd.imageUrl = getStringByPath(data, mp.iu);
        }

        if (Preconditions.isNotBlank(mp.t)) {
            renderAd.title = getStringByPath(data, mp.t);
        }

        if (Preconditions.isNotBlank(mp.dc)) {
            renderAd.description = getStringByPath(data, mp.dc);
        }
        // A configured deep link path takes precedence over the web URL path. The stored value may
        // be null when the path cannot be followed.
        if (Preconditions.isNotBlank(mp.getDu())) {
            deepLinkUrls.put(adAPIObject.k, optStringByPath(data, mp.getDu()));

        } else if (Preconditions.isNotBlank(mp.getAu())) {
            webUrls.put(adAPIObject.k, optStringByPath(data, mp.getAu()));
        }

        if (Preconditions.isNotBlank(mp.im)) {
            // The tracking lists are set on the ad object before it is stored, so sendImpressions
            // and sendClickTracking read them from it.
            adAPIObject.pm = getStringListByPath(data, mp.im);
        }
        if (Preconditions.isNotBlank(mp.cm)) {
            adAPIObject.cm = getStringListByPath(data, mp.cm);
        }
        adObjects.put(adAPIObject.k, adAPIObject);

        // The listener receives the ad before impressions are queued.
        listener.success(renderAd);

        sendImpressions(adAPIObject);

    }


    /**
     * 按路径取字符串，单层路径可用 "a:b" 表示备选字段
     * @param data 响应数据
     * @param path 如 yyb.name.a
     * @return 找不到时为 null
     */
    private static String optStringByPath(JSONObject data, String path) {
        String[] keys = path.split("\\.");
        int length = keys.length;
        JSONObject parentObject = null;
        // Only a single-level path may name a fallback. For "name:title", title is returned when
        // name is blank or missing, since optString gives an empty string for a missing key. A
        // path with two or more colons falls through and returns null.
        if (length == 1) {
            keys = path.split(":");
            int paramLength = keys.length;
            if (paramLength == 1) {
                return data.optString(keys[0]);
            } else if (paramLength == 2) {
                String str = data.optString(keys[0]);
                if (Preconditions.isBlank(str)) {
                    return data.optString(keys[1]);
                }
                return str;
            }

        } else if (length > 1) {
            // Each middle key steps one object deeper. A key ending in ] reads element 0 of the
            // array named before the [, whatever index is written, so "list[2].ad.title" reads
            // list[0].ad.title.
            for (int i = 0; i < length; i++) {
                try {
                    if (i == 0) {
                        if (keys[i].endsWith("]")) {
                            //获取到数组
                            parentObject = data.getJSONArray(keys[i].substring(0,keys[i].indexOf("["))).getJSONObject(0);
                        } else {
                            parentObject = data.getJSONObject(keys[i]);
                        }
                    } else if (i == length - 1) {
                        // Only the last key uses optString, so a missing leaf gives an empty
                        // string, while a missing middle object throws.
                        return parentObject.optString(keys[i]);
                    } else {
                        if (keys[i].endsWith("]")) {
                            //获取到数组
                            parentObject = parentObject.getJSONArray(keys[i].substring(0,keys[i].indexOf("["))).getJSONObject(0);
                        } else {
                            parentObject = parentObject.getJSONObject(keys[i]);
                        }
                    }
                } catch (JSONException e) {
                    // A missing or mistyped step ends the walk, and the method returns null.
                    break;
                }
            }
        }

        return null;
    }

    /**
     * 按路径取字符串
     * @param data 响应数据
     * @param path 如 yyb.name.a
     * @return 找不到时为 null
     */
    private static String getStringByPath(JSONObject data, String path) {
        String[] keys = path.split("\\.");
        // Walks the path the same way as optStringByPath, but without the colon fallback. Any
        // exception, such as a key with ] but no [, is logged and gives null.
        try {
            int length = keys.length;
            if (length == 1) {
                return data.optString(keys[0]);
            } else {
                JSONObject parentObject = null;
                for (int i = 0; i < length; i++) {
                    if (i == 0) {
                        if (keys[i].endsWith("]")) {
                            //获取到数组
                            parentObject = data.getJSONArray(keys[i].substring(0,keys[i].indexOf("["))).getJSONObject(0);
                        } else {
                            parentObject = data.getJSONObject(keys[i]);
                        }
                    } else if (i == length - 1) {

                        return parentObject.optString(keys[i]);
                    } else {
                        if (keys[i].endsWith("]")) {
                            //获取到数组
                            parentObject = parentObject.getJSONArray(keys[i].substring(0,keys[i].indexOf("["))).getJSONObject(0);
                        } else {
                            parentObject = parentObject.getJSONObject(keys[i]);
                        }
                    }
                }
            }

        } catch (Exception e) {
            DebugLog.e("parseJson:" + e);
        }
        return null;
    }

    /**
     * 按路径取字符串列表
     * @param data 响应数据
     * @param path 如 res.subres.imp
     * @return 取到的非空字符串
     */
    private static List<String> getStringListByPath(JSONObject data, String path) {
        // Entries are added only after the final array is found, so a failed path returns an empty
        // list rather than null.
        List<String> impList = new ArrayList<>();
        String[] keys = path.split("\\.");
        JSONObject parentObject = null;
        try {
            int length = keys.length;
            if (length == 1) {
                JSONArray jsonArray = data.getJSONArray(keys[0]);
                if (jsonArray != null) {
                    int jsonArrayLength = jsonArray.length();
                    if (jsonArrayLength > 0) {
                        for (int i = 0; i < jsonArrayLength; i++) {
                            // Null and blank entries are dropped. A non-string entry fails the
                            // cast, and the JSONException catch below does not cover that.
                            String url = (String) jsonArray.opt(i);
                            if (Preconditions.isNotBlank(url)) {
                                impList.add(url);
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < length; i++) {
                    if (i == 0) {
                        if (keys[i].endsWith("]")) {
                            //获取到数组
                            parentObject = data.getJSONArray(keys[i].substring(0, keys[i].indexOf("["))).getJSONObject(0);
                        } else {
                            parentObject = data.getJSONObject(keys[i]);
                        }
                    } else if (i == length - 1) {

                        JSONArray jsonArray = parentObject.getJSONArray(keys[i]);
                        if (jsonArray != null) {
                            int jsonArrayLength = jsonArray.length();
                            if (jsonArrayLength > 0) {

                                for (int j = 0; j < jsonArrayLength; j++) {
                                    String url = (String) jsonArray.opt(j);
                                    if (Preconditions.isNotBlank(url)) {
                                        impList.add(url);
                                    }
                                }
                            }
                        }
                        // Returns as soon as the last key has been read; the loop never goes past
                        // it.
                        return impList;
                    } else {
                        if (keys[i].endsWith("]")) {
                            //获取到数组
                            parentObject = parentObject.getJSONArray(keys[i].substring(0,keys[i].indexOf("["))).getJSONObject(0);
                        } else {
                            parentObject = parentObject.getJSONObject(keys[i]);
                        }
                    }
                }
            }

        } catch (JSONException e) {

        }
        return impList;
    }


    public static void openAd(Context context, String k) {

        // The deep link is tried first; the web URL is used only when no deep link is stored for
        // k.
        if (Preconditions.isNotBlank(k) && Preconditions.isNotBlank(deepLinkUrls
                .get(k))) { // open use deepLinkUrl

            String url = deepLinkUrls.get(k);

            if (!TextUtils.isEmpty(url)) {
                // Any failure, such as no app handling the link, is swallowed, and the web URL is
                // not tried instead.
                try {
                    // Click tracking is queued before the activity starts, so it is sent even if
                    // starting fails.
                    sendClickTracking(adObjects.get(k));
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(
                            url));
                    // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                            .FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        } else if (Preconditions.isNotBlank(k) && Preconditions.isNotBlank(webUrls.get(k))) {
            String url = webUrls.get(k);

            if (!TextUtils.isEmpty(url)) {
                try {
                    sendClickTracking(adObjects.get(k));
                    // k and the URL are handed to WebViewLauncher; failures here are swallowed as
                    // well.
                    WebViewLauncher launcher = new WebViewLauncher(context, "WebViewActivity");
                    launcher.launch(k, url);
                } catch (Exception e) {
                }
            }

        }

    }

    private static void sendImpressions(AdAPIObject adAPIObject) {
        List<String> impList = adAPIObject.pm;

        if (!Preconditions.isBlank(impList)) {

            for (String imp : impList) {
                // One GET per impression URL, queued with no listener, so replies and failures are
                // ignored.
                StringRequest request = new StringRequest(
                        Request.HttpMethod.GET, imp);
                HttpFactory.getInstance(MWConfiguration.getContext()).addToRequestQueue(request);

            }

        }
    }

    private static void sendClickTracking(AdAPIObject adAPIObject) {
        List<String> clickTrackingList = adAPIObject.cm;

        if (!Preconditions.isBlank(clickTrackingList)) {

            for (String clickUrl : clickTrackingList) {
                // One GET per click URL, queued without a listener, just as impressions are.
                StringRequest request = new StringRequest(
                        Request.HttpMethod.GET, clickUrl);
                HttpFactory.getInstance(MWConfiguration.getContext()).addToRequestQueue(request);

            }

        }
    }
}
