/*
 * Turns network connectivity broadcasts into a "checkNetInfoStatus" JavaScript event. On each
 * broadcast it queries ConnectivityManager for mobile, Wi-Fi and active network info. It then
 * builds a map holding the summary string from getConnectedInfo and three connected flags, and
 * emits it through MainActivity.reactContext. Nothing is sent while that context is null or lacks
 * an active Catalyst instance.
 */
package com.drasatra.a.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.drasatra.a.activity.MainActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 广播
 */
public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //监听网络状态变化
        if (MainActivity.reactContext != null) {
            // Any exception while querying or emitting is printed, and the broadcast is otherwise
            // ignored.
            try {
                /**获取状态管理活动*/
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                /**获取移动网络信息（需要获取权限）*/
                NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


                /** 获取WIFI网络信息（需要获取权限）*/
                NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


                /** 获取当前有效网络信息，返回NetworkInfo对象，查询网络接入类型 */
                NetworkInfo activeInfo = manager.getActiveNetworkInfo();
                // getConnectedInfo queries the manager again, so the summary comes from a separate
                // read from the flags below.
                String connectinfo = getConnectedInfo(manager);
                /**创建对象*/
                WritableMap paramsLogin = Arguments.createMap();
                paramsLogin.putString("connectinfo", connectinfo);
                // Each flag is false when its info is null, for example when the device has no
                // mobile network type.
                paramsLogin.putBoolean("mobile", mobileInfo != null && mobileInfo.isConnected());
                paramsLogin.putBoolean("wifi", wifiInfo != null && wifiInfo.isConnected());
                paramsLogin.putBoolean("active", activeInfo != null && activeInfo.isConnected());
                /**信息回调 判断当前的runtime上下文是否有catalyst实例对象并可用 否则记录日志*/
                if (MainActivity.reactContext != null && MainActivity.reactContext.hasActiveCatalystInstance()) {
                    /**getJSModule方法 获取Emitter JS模块 根据映射事件名字 来请求接收相应事件*/
                    Log.d("tag", "emit成功" + " , 来源于" + this + "..." + "checkNetInfoStatus" + "...");
                    // The context is checked a second time together with
                    // hasActiveCatalystInstance, because emitting requires a running JavaScript
                    // runtime.
                    MainActivity.reactContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("checkNetInfoStatus", paramsLogin);
                } else {
                    // When the runtime is not ready, the event is dropped and only logged; it is
                    // not retried.
                    Log.d("tag", "emit失败" + " , 来源于" + this + "..." + "checkNetInfoStatus" + "...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取网络连接情况
     *
     * @param connectivity 网络连接管理
     * @return "WIFI"、"WWAN" 或 "OFFLINE"
     */
    private String getConnectedInfo(ConnectivityManager connectivity) {
        /** 获取WIFI网络信息（需要获取权限）*/
        NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


        /** 获取当前有效网络信息，返回NetworkInfo对象，查询网络接入类型 */
        NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
        // The active network is checked first, so Wi-Fi that reports connected while no network is
        // active still yields "OFFLINE".
        if (activeInfo == null || !activeInfo.isConnected()) {
            /** 无网络连接 */
            return "OFFLINE";
        } else {
            /**当前网络活动，判断是移动网络，还是wifi*/
            if (wifiInfo != null && wifiInfo.isConnected()) {
                /** 获取wifi状态*/
                return "WIFI";
            } else {
                // Any connected active network other than Wi-Fi is reported as "WWAN", not only
                // mobile data.
                return "WWAN";
            }
        }
    }
}
