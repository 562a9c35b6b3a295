/*
 * React Native bridge module, registered in JavaScript as "Chat", that opens a customer-service
 * chat window through the Ntalker SDK and signs users in and out of it. Each open method fills a
 * new ChatParamsBody with a different appgoodsinfo_type (0 for no goods, 1 for a goods id, 2 for a
 * goods URL, 3 for explicit goods fields) and passes it to show. show starts the chat on the
 * current activity's UI thread. login and logout go straight to the SDK singleton.
 */
package com.drasatra.a.react_native.chat;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.drasatra.a.app.MyApplication;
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
        return "Chat";
    }

    @ReactMethod
    public void openChat(String settingId) {
        ChatParamsBody chatparams = new ChatParamsBody();
        // Type 0 attaches no goods details, so only the setting id matters.
        chatparams.itemparams.appgoodsinfo_type = 0;
        this.show(chatparams, settingId);
    }

    @ReactMethod
    public void openChatWithGoodId(String goodId, String settingId, String itemparam) {
        Log.e("ChatModule", "goodId,settingId,itemparam=" + goodId + "," + settingId + "," + itemparam);
        ChatParamsBody chatparams = new ChatParamsBody();
        // Type 1 identifies the goods by id, with itemparam passed through unchanged.
        chatparams.itemparams.appgoodsinfo_type = 1;
        chatparams.itemparams.itemparam = itemparam;
        chatparams.itemparams.goods_id = goodId;
        this.show(chatparams, settingId);

    }

    @ReactMethod
    public void openChatWithGoodUrl(String goodUrl, String settingId) {
        ChatParamsBody chatparams = new ChatParamsBody();
        chatparams.itemparams.appgoodsinfo_type = 2;
        // The goodUrl argument is sent as the goods show URL.
        chatparams.itemparams.goods_showurl = goodUrl;
        this.show(chatparams, settingId);
    }

    @ReactMethod
    public void openChatWithGoodInfo(ReadableMap goodInfo, String settingId) {
        // Any exception from reading the map or from show is caught, printed and shown as a short
        // toast with its message, so the JavaScript caller never sees an error.
        try {
            ChatParamsBody chatparams = new ChatParamsBody();
            chatparams.itemparams.appgoodsinfo_type = 3;
            chatparams.itemparams.goods_name = goodInfo.getString("goodsTitle");
            chatparams.itemparams.goods_price = goodInfo.getString("goodsPrice");
            chatparams.itemparams.goods_image = goodInfo.getString("goods_imageURL");
            chatparams.itemparams.goods_url = goodInfo.getString("goods_URL");
            this.show(chatparams, settingId);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getCurrentActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overwrites clicktoshow_type on the given body, so every open method ends up with the same
     * display mode.
     */
    private void show(final ChatParamsBody chatparams, final String settingId) {
        //1:启动聊窗后商品信息固定显示
        //2:根据窗口置顶策略，点击商品详情链接时才会显示
        chatparams.itemparams.clicktoshow_type= 1;
        // Needs a current activity. The chat starts later on its UI thread, so the bridge call
        // returns before the outcome is known, and the result is reported only by log and toast.
        this.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String tempSettingId = settingId;
                // TextUtils.isEmpty treats null and "" alike, so either falls back to the fixed
                // default setting id.
                if (TextUtils.isEmpty(tempSettingId)) {
                    tempSettingId = "YOUR_NTALKER_SETTING_ID";
                }
                int startChat=Ntalker.getInstance().startChat(MyApplication.getInstance(), tempSettingId,"", null, null, chatparams);
                // A return value of 0 means success, and any other value is shown as an error
                // code.
                if(startChat==0) {
                    Log.e("startChat", "打开聊窗成功");
                }else {
                    Log.e("startChat", "打开聊窗失败，错误码:"+startChat);
                    Toast.makeText(getCurrentActivity(), "打开聊窗失败，错误码:"+startChat,Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @ReactMethod
    public void login(String userid, String userName,String userLabel) {
        // The level stays 0 when userLabel is not an integer: "3" gives 3, while "vip" or null
        // throws, is logged, and leaves 0.
        int level=0;
        try {
            level = Integer.valueOf(userLabel);
        }catch (Exception ex){
            Log.e("Chat", ex.getMessage());
            ex.printStackTrace();
        }
        Ntalker.getInstance().login(userid,userName,level);
    }

    @ReactMethod
    public void logout() {
        Ntalker.getInstance().logout();
    }

}
