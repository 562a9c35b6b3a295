/*
 * Receives broadcasts from the push SDK and branches on the integer "action" extra: it reads the
 * client id, handles pass-through payloads, logs the online state, or turns a tag-setting result
 * code into a log message. For a payload it first sends a receipt through PushManager, then parses
 * the bytes as JSON. When that JSON has a non-empty img, it shows a notification and stores the
 * url in PushModules.mHashMap under "pushMessage". PushModules.getPushMessage later picks the url
 * up from there and forwards it to JS.
 */
package com.drasatra.a.react_native.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DS PushReceiver
 */
@NBSInstrumented
public class DSPushReceiver extends BroadcastReceiver {

    public static StringBuilder payloadData =  new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {

        // The extras are used without a null check, so each broadcast handled here must carry
        // extras; a missing "action" reads as 0 and falls to the default branch.
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                break;

            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                // taskid and messageid identify the delivered message for the receipt sent just
                // below, and that receipt goes out before the payload is checked, even when
                // payload is null.
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String payloadData = new String(payload);
                    Log.d("GetuiSdkDemo", "receiver payload : " + payloadData);

                    // 准备解析pushMessage
                    JSONObject tempJsonObj = null;
                    String tempImg = "";
                    String tempTitle = "";
                    String tempContent = "";
                    String tempActionUrl = "";
                    // The four keys are read in order, and a JSONException stops at the first
                    // missing one while earlier fields keep their values. For example, with img
                    // and title present but content absent, img and title are set while content
                    // and url stay empty. If img itself is missing or the text is not JSON,
                    // tempImg stays empty and no notification is shown.
                    try {
                        tempJsonObj = NBSJSONObjectInstrumentation.init(payloadData);
                        tempImg = tempJsonObj.getString("img");
                        tempTitle = tempJsonObj.getString("title");
                        tempContent = tempJsonObj.getString("content");
                        tempActionUrl = tempJsonObj.getString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // 如果图片不为空，则显示通知并保存链接
                    if(!"".equals(tempImg)) {
                        // 设置NOtification
                        MainNotificationCompat.setPushNOtificationShow(context, tempImg, tempTitle, tempContent);
                        // 保存到mHashMap对象中，key为常量，value为消息内容
                        PushModules.mHashMap.put("pushMessage", tempActionUrl);
                    }

                }

                break;

            case 10007:
                boolean online = bundle.getBoolean("onlineState");
                Log.d("GetuiSdkDemo", "online = " + online);
                break;

            case 10009:
                String sn = bundle.getString("sn");
                String code = bundle.getString("code");

                String text = "设置标签失败, 未知异常";
                // code arrives as a string and is parsed to an int; any code not listed keeps the
                // unknown-failure text set above.
                switch (Integer.valueOf(code)) {
                    case 0:
                        text = "设置标签成功";
                        break;

                    case 20001:
                        text = "设置标签失败, tag数量过大, 最大不能超过200个";
                        break;

                    case 20002:
                        text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;

                    case 20003:
                        text = "设置标签失败, 标签重复";
                        break;

                    case 20004:
                        text = "设置标签失败, 服务未初始化成功";
                        break;

                    case 20005:
                        text = "设置标签失败, 未知异常";
                        break;

                    case 20006:
                        text = "设置标签失败, tag 为空";
                        break;

                    case 20008:
                        text = "还未登陆成功";
                        break;

                    case 20009:
                        text = "该应用已经在黑名单中,请联系售后支持!";
                        break;

                    case 20010:
                        text = "已存 tag 超过限制";
                        break;

                    default:
                        break;
                }

                Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code);
                Log.d("GetuiSdkDemo", "settag result sn = " + text);
                break;

            default:
                break;
        }
    }

}
