/*
 * Handles the reply to the MLink request. A JSON string reply is parsed and handed to
 * MLink.saveYYB. A blank or unparseable reply, or a network failure, is reported through
 * YYBCallback.onFailed. The callback is held weakly, and a strongly held fallback is used only for
 * saveYYB. Before delivering, both paths find the outer instance of an anonymous callback by
 * reflection, and stop if it is null or Util.isDestroy returns true.
 */
package cn.veltelio;

import cn.veltelio.common.http.ResponseListener;
import cn.veltelio.common.log.DebugLog;
import cn.veltelio.common.util.Preconditions;
import cn.veltelio.common.util.Util;
import cn.veltelio.mlink.YYBCallback;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.json.JSONException;

class MLinkResponseListener implements ResponseListener {

    final MLink link;
    /**
     * Held weakly so a pending request does not keep the callback, or an anonymous class's outer
     * instance, alive. It is read again at each use because it may be cleared at any time.
     */
    final WeakReference<YYBCallback> callbackRef;
    /**
     * Passed to saveYYB when the weak callback has been cleared. The failure paths never use it.
     */
    final YYBCallback fallbackCallback;

    MLinkResponseListener(MLink link, WeakReference<YYBCallback> callbackRef, YYBCallback fallbackCallback) {
        this.link = link;
        this.callbackRef = callbackRef;
        this.fallbackCallback = fallbackCallback;
    }

    @Override
    public void onSuccess(Object response) {
        // The cast assumes the request delivers a String; any other type throws ClassCastException
        // here.
        handleResponse((String) response);
    }

    public void handleResponse(String response){
        YYBCallback callback = callbackRef.get();
        /**外部类已销毁时不再回调*/
        if (callback!=null&&callback.getClass().isAnonymousClass()){
            try {
                // 获取匿名内部类中持有的外部类的引用 非静态内部类有个指向外部类的 this$0 域。
                Field field = callback.getClass().getDeclaredField("this$0");
                //把this$0设置成可访问
                field.setAccessible(true);
                //获取外部类实例
                Object object = field.get(callback);
                if (object==null){
                    return;
                }else if (Util.isDestroy(object)){
                    return;
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
            }
        }

        // A blank or non-JSON reply takes the else branch and is treated as a failure.
        if (Preconditions.isJsonString(response)){
            try {
                // Uses fallbackCallback when the weak callback has been cleared, so the result is
                // still saved.
                link.saveYYB(JSONObjectInstrumentation.init(response),callbackRef.get()!=null?callbackRef.get():fallbackCallback);
            } catch (JSONException e) {
                DebugLog.e("get MLink error! message:" + e.getMessage());
                // Unlike saveYYB, a failure is only reported to the weak callback, and nothing is
                // called once it has been cleared.
                if (callbackRef.get()!=null){
                    callbackRef.get().onFailed(MWConfiguration.getContext());
                }
            }
        }else {
            DebugLog.e("mLink content is null");
            if (callbackRef.get()!=null){
                callbackRef.get().onFailed(MWConfiguration.getContext());
            }
        }
    }

    @Override
    public void onFail(Exception e) {
        DebugLog.e("get MLink error! message: the network is error.");
        YYBCallback callback = callbackRef.get();
        if (callback!=null){
             /**外部类已销毁时不再回调*/
            if (callback.getClass().isAnonymousClass()){
                try {
                    // 获取匿名内部类中持有的外部类的引用 非静态内部类有个指向外部类的 this$0 域。
                    Field field = callback.getClass().getDeclaredField("this$0");
                    //把this$0设置成可访问
                    field.setAccessible(true);
                    //获取外部类实例
                    Object object = field.get(callback);
                    if (object==null){
                        return;
                    }else if (Util.isDestroy(object)){
                        return;
                    }
                } catch (NoSuchFieldException | IllegalAccessException ex) {

                }
            }
            // Also reached when reflection throws, so failure is reported unless the outer
            // instance was found to be null or destroyed.
            callback.onFailed(MWConfiguration.getContext());
        }
    }
}
