/*
 * Exposes chat-window launching to React Native JavaScript under the module name Chat. Each bridge
 * method builds a fresh ChatParamsBody and sets appgoodsinfo_type to its own value, 0 to 3, along
 * with the goods fields that kind uses. It then hands the body to show, which picks the setting
 * id, sets clicktoshow_type and calls Ntalker startChat. A nonzero return code is logged and shown
 * as a toast.
 */
package com.android.im;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class ChatModule extends ReactContextBaseJavaModule {
    ReactApplicationContext applicationContext;

    public ChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches these methods as NativeModules.Chat, so renaming this string breaks
        // every JS caller.
        return "Chat";
    }

    @ReactMethod
    public void openChat(String settingId) {
        ChatParamsBody chatparams = new ChatParamsBody();
        // Type 0 sets no goods fields, so the chat opens with only the setting id and click type.
        chatparams.itemparams.appgoodsinfo_type = 0;
        this.show(chatparams, settingId);
    }

    @ReactMethod
    public void openChatWithGoodId(String goodId, String settingId, String itemparam) {

        Log.e("ChatModule", "goodId,settingId,itemparam=" + goodId + "," + settingId + "," + itemparam);
        ChatParamsBody chatparams = new ChatParamsBody();
        chatparams.itemparams.appgoodsinfo_type = 1;
        chatparams.itemparams.itemparam = itemparam;
        chatparams.itemparams.goods_id = goodId; // 商品id
        this.show(chatparams, settingId);
    }

    @ReactMethod
    public void openChatWithGoodUrl(String goodUrl, String settingId) {
        ChatParamsBody chatparams = new ChatParamsBody();
        chatparams.itemparams.appgoodsinfo_type = 2;
        chatparams.itemparams.goods_showurl = goodUrl; // 图片的网络地址
        this.show(chatparams, settingId);
    }

    @ReactMethod
    public void openChatWithGoodInfo(ReadableMap goodInfo, String settingId) {
        // Any exception from reading the map or from show is caught here, and its message is shown
        // as a short toast instead of going back across the bridge.
        try {
            ChatParamsBody chatparams = new ChatParamsBody();
            chatparams.itemparams.appgoodsinfo_type = 3;
            chatparams.itemparams.goods_name = goodInfo.getString("goodsTitle");
            chatparams.itemparams.goods_price = goodInfo.getString("goodsPrice");
            chatparams.itemparams.goods_image = goodInfo.getString("goods_imageURL");
            chatparams.itemparams.goods_url = goodInfo.getString("goods_URL");
            this.show(chatparams, settingId);
        } catch (Exception ee) {
            ee.printStackTrace();
            Toast.makeText(this.getCurrentActivity(), ee.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private void show(ChatParamsBody chatparams, String settingId) {
        // 未传入settingId时使用默认值
        String settingId_ = "YOUR_SETTING_ID";
        // A null or empty settingId keeps the default above: openChat("") uses the default, while
        // openChat("abc") uses abc.
        if (!TextUtils.isEmpty(settingId)) {
            settingId_ = settingId;
        }
        String urlhead = "";
        chatparams.itemparams.clicktoshow_type = 1;
        int iRet = 0;
        // The branch below treats a return of 0 as success and any other value as an error code to
        // report.
        iRet = Ntalker.getInstance().startChat(this.getReactApplicationContext().getApplicationContext(), settingId_, urlhead, null, null, chatparams);
        if (iRet == 0) {
            Log.e("startChat", "打开聊窗成功");
        }
        else {
            Log.e("startChat", "打开聊窗失败，错误码:" + iRet);
            Toast.makeText(this.getCurrentActivity(), "打开聊窗失败，错误码:" + iRet, Toast.LENGTH_SHORT).show();
        }
    }
}
