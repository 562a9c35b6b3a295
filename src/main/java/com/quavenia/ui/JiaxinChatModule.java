/*
 * React Native module that lets JavaScript show toasts, start a chat and end it. startChat first
 * stores the commodity and visitor maps, turning them into a JXCommodity handed to JXUiHelper and
 * a JXCustomerConfig handed to JXImManager's config, then opens JXInitActivity. On Android 6.0 and
 * above it first asks for storage write permission, and this module, as the permission callback,
 * finishes the flow in onGranted or reports failure in onDenied. stopChat unregisters push and
 * logs out on a background thread, printing the result.
 */
package com.quavenia.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.facebook.react.bridge.NoSuchKeyException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.quavenia.im.callback.JXLogoutCallback;
import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.entities.JXCommodity;
import com.quavenia.ui.utils.JXPermissionUtil;
import com.quavenia.ui.view.JXInitActivity;

/**
 * React Native module exposed under the name returned by getName().
 */
public class JiaxinChatModule extends ReactContextBaseJavaModule implements JXPermissionUtil.OnPermissionCallback{
    /**
     * Permission helper that calls back into this module's onGranted or onDenied.
     */
    private JXPermissionUtil mJXPermissionUtil = new JXPermissionUtil();
    private JXCommodity commodity;
    private JXCustomerConfig customer;
    /**
     * Request code passed with every permission request this module makes.
     */
    int requestCode = 1;

    public JiaxinChatModule(ReactApplicationContext reactContext) {
        // the supercall can not be lost
        super(reactContext);
    }

    @Override
    public String getName() {
        // The name JavaScript uses to find this module among the native modules.
        return "JiaxinChat";
    }

    /**
     * must be add，Indicate that the method is the exposed interface
     * @param message    Content to be displayed
     * @param duration   display duration
     */
    @ReactMethod
    public void show(String message, int duration) {
        // Duration is handed to Toast unchanged, so callers should pass the Toast.LENGTH_SHORT or
        // LENGTH_LONG values.
        Toast.makeText(getReactApplicationContext(), message, duration).show();
    }

    @ReactMethod
    public void startChat(ReadableMap map, ReadableMap userMap){
        System.out.println("商品："+map);
        System.out.println("用户："+userMap);

        // Commodity and visitor are stored before any launch or permission prompt, so they are
        // already set whether the activity opens here or later in onGranted.
        setGood(map);//Setup commodity
        setVistor(userMap);//Visitor
        Activity currentActivity = getCurrentActivity();
        // On API 23 and above the launch is deferred until the permission callback fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//If Android 6.0 or above
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            mJXPermissionUtil.requestPermissions(currentActivity,requestCode, permissions, this);
        }else{
            currentActivity.startActivity(new Intent(currentActivity, JXInitActivity.class));
        }
    }

    @ReactMethod
    public void stopChat(){
        processLogout();
    }

    /**
     * The activity is captured before the thread starts, so both logout callbacks use the activity
     * that was current when stopChat was called.
     */
    private void processLogout() {
        {
            final Activity currentActivity = getCurrentActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Push is unregistered before logout is requested, both on this background
                    // thread.
                    JXImManager.Config.getInstance().unRegisterPushService();
                    JXImManager.Login.getInstance().logout(new JXLogoutCallback() {
                        @Override
                        public void onSuccess() {
                            // With no activity the message is printed on the callback's own
                            // thread; otherwise it is posted to the UI thread.
                            if (currentActivity == null) {
                                System.out.println("logout success!");
                                return;
                            }
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("logout success!");
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String reason) {
                            // Mirrors onSuccess: direct print without an activity, UI thread
                            // otherwise; the code and reason are not used.
                            if (currentActivity == null) {
                                System.out.println("logout fialed !");
                                return;
                            }
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("logout fialed !");
                                }
                            });
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Called by the permission helper after the storage permission is granted; it looks up the
     * activity current at that moment, not the one from startChat.
     */
    @Override
    public void onGranted() {
        Activity currentActivity = getCurrentActivity();
        currentActivity.startActivity(new Intent(currentActivity, JXInitActivity.class));
    }

    @Override
    public void onDenied() {
        // Tells the user the permission could not be obtained and to allow it and retry; no
        // activity is opened.
        Toast.makeText(getCurrentActivity(),"无法获取权限，请允许权限后重试",Toast.LENGTH_SHORT).show();
    }

    /**
     * Handle commodity information
     * @param map
     */
    private void setGood(ReadableMap map){
        // Each key is read in its own try so one missing key only nulls that field: {title: "A"}
        // gives a commodity titled "A" with content, imgUrl, url and merchantId null.
        if(map!=null){
            commodity = new JXCommodity();
            try {//商品标题
                commodity.setTitle(map.getString("title"));
            }catch (NoSuchKeyException e){
                commodity.setTitle(null);
            }
            try {//商品详情
                commodity.setContent(map.getString("content"));
            }catch (NoSuchKeyException e){
                commodity.setContent(null);
            }
            try {//商品图片
                commodity.setImgUrl(map.getString("imgUrl"));
            }catch (NoSuchKeyException e){
                commodity.setImgUrl(null);
            }
            try {//商品详情地址
                commodity.setUrl(map.getString("url"));
            }catch (NoSuchKeyException e){
                commodity.setUrl(null);
            }
            try {//商户ID
                commodity.setMerchantId(map.getString("merchantId"));
            }catch (NoSuchKeyException e){
                commodity.setMerchantId(null);
            }
        }else{//No merchandise
            // A null map clears any commodity from an earlier startChat call.
            commodity = null;
        }
        // Handed on in both branches, so JXUiHelper receives null when no commodity map was
        // passed.
        JXUiHelper.getInstance().setJxCommodity(commodity);
    }

    /**
     * Handling visitor information
     * @param map
     */
    private void setVistor(ReadableMap map){
        if(map != null){
            customer = new JXCustomerConfig();
            try {
                customer.setCid(map.getString("cid"));
            }catch (NoSuchKeyException e){
                customer.setCid(null);
            }
            try {
                customer.setMobile(map.getString("mobile"));
            }catch (NoSuchKeyException e){
                customer.setMobile(null);
            }
            // Unlike cid and mobile, which become null when missing, a missing channel defaults to
            // "android".
            try {
                customer.setChannel(map.getString("channel"));
            }catch (NoSuchKeyException e){
                customer.setChannel("android");
            }
        }else{
            customer = null;
        }

        // Passed to the chat manager config even when null.
        JXImManager.Config.getInstance().setCustomerConfig(customer);
    }

}
