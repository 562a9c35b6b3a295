/*
 * Exposes push functions to React Native JS as the native module "MyPush": fetching the client id,
 * setting tags, binding and unbinding aliases, and draining a pending push URL. Each SDK call uses
 * MainActivity.reactContext as its context, and results go back to JS through the passed callback.
 * The pending URL arrives through the static mHashMap, which the push receiver fills and
 * getPushMessage empties.
 */
package com.drasatra.a.react_native.push;

import android.util.Log;

import com.drasatra.a.activity.MainActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.util.HashMap;

public class PushModules extends ReactContextBaseJavaModule {

  // 保存待发送给JS端的推送消息
  public static HashMap<String, String> mHashMap = new HashMap<>();

  public PushModules(ReactApplicationContext reactContext)
  {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "MyPush";
  }

  @ReactMethod
  public static void getPushMessage() {
    // 获取mHashMap中保存的数据
    String tempHashMap = mHashMap.get("pushMessage");
    if (tempHashMap != null) {
      // Emitting needs a live JS runtime, and JS must listen for the event name "pushMessage" to
      // receive the URL.
      if (MainActivity.reactContext != null && MainActivity.reactContext.hasActiveCatalystInstance()) {
        Log.d("tag", "emit成功 , 来源于PushModules...pushMessage...");
        MainActivity.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pushMessage", tempHashMap);
      } else {
        Log.d("tag", "emit成功 , 来源于PushModules...pushMessage...");
      }
      // The entry is cleared in both branches, so each stored URL is handled at most once and
      // later calls do nothing until the receiver stores another.
      mHashMap.put("pushMessage", null);
    }
  }

  @ReactMethod
  public static void getCid(Callback callback) {
    String cid = PushManager.getInstance().getClientid(MainActivity.reactContext);
    callback.invoke(cid);
  }

  @ReactMethod //不写这个注解的方法，JS端是不能够访问的
  public static void setTag(String tag, Callback callback) {
    // Tags come as one comma-separated string: "a,b" yields two Tag objects, while an empty string
    // yields one tag with an empty name.
    String[] s2 = tag.split(",");
    Tag[] tags = new Tag[s2.length];
    for (int i = 0; i < s2.length; i++) {
      Tag t = new Tag();
      t.setName(s2[i]);
      tags[i] = t;
    }
    // The current time in milliseconds serves as the sequence number; the returned code is mapped
    // to text, with unlisted codes giving "ERROR", and both go to the callback.
    int result = PushManager.getInstance().setTag(MainActivity.reactContext, tags, System.currentTimeMillis() + "");
    String text = "ERROR";

    switch (result) {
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

    callback.invoke(result, text);
  }

  @ReactMethod //不写这个注解的方法，JS端是不能够访问的
  public static void setAlias(String aliasName, Callback callback) {
    boolean b = PushManager.getInstance().bindAlias(MainActivity.reactContext, aliasName);
    callback.invoke(b);
  }

  @ReactMethod //不写这个注解的方法，JS端是不能够访问的
  public static void unBindAlias(String aliasName, boolean isSelf, Callback callback) {
    // isSelf is passed straight to the SDK, and the callback receives only the boolean result.
    boolean b = PushManager.getInstance().unBindAlias(MainActivity.reactContext, aliasName, isSelf);
    callback.invoke(b);
  }

}
