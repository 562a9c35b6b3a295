/*
 * Holds one process-wide application Context for other classes to read. init stores the
 * application context of whatever Context it is given. getAppContext returns the stored value; if
 * none was stored, it fetches one once through ActivityThread.currentApplication by reflection,
 * under the class lock.
 */
package com.bralefen.sdk.base.utils;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * App 配置
 * 该类主要用于获取Context其他类的context从该类获取，自动获取的context可能会有问题
 *
 */
public class AppConfig {
    //globe Context 全局上下文
    private static Context mContext;
    public static boolean DEBUG = true;

    /**
     * Storing getApplicationContext() rather than the argument keeps the stored value the same
     * whether an Activity or the Application is passed.
     */
    public synchronized static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        if (mContext != null) {
            return mContext;
        }

        // The second null check inside the lock stops concurrent first callers from each running
        // the reflective lookup; a null result leaves mContext null, so a later call tries again.
        synchronized (AppConfig.class) {
            if (mContext == null) {
                mContext = getApplicationContext();
            }
        }
        return mContext;
    }

    private static Context getApplicationContext() {
        SafeCheck.safeCheck(Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId(), "must be MainThread!");
        Context currentApplication = null;
        try {
            Class<?> ActivityThread = Class.forName("android.app.ActivityThread"); 
            //拿到ActivityThread的currentApplication方法
            Method currentApplication_get = ActivityThread.getDeclaredMethod("currentApplication"); 
            //调用currentApplication方法，静态方法不需要实例所以为null 
            currentApplication = (Context) currentApplication_get.invoke(null);
        } catch (ClassNotFoundException
                | SecurityException
                | IllegalArgumentException
                | NoSuchMethodException
                | InvocationTargetException
                | IllegalAccessException e) {
            // Any reflection failure leads to a null return; the stack trace is printed only when
            // DEBUG is true.
            if (DEBUG)
                e.printStackTrace();
        }
        return currentApplication;
    }
}
