/*
 * Builds a flat JSON configuration from the library path, logging options and the device's Android
 * SDK level, then hands it to the native BeginLoad. It reports 0 on success and -1 otherwise.
 */
package com.ralrito.core;

import android.os.Build;

/**
 * 引擎装载/卸载操作
 */
public class ConLoad {
    private static final String TAG = "ConLoad";

    /**
     * Every value is written as a quoted string: nCoreLogOp 1 and nEngLogBufSize 4096 give
     * "LOGSTYLE":"1" and "LOGCACHE":"4096". Any nonzero native result, or any exception, becomes
     * -1.
     */
    public int BeginContext(String szLibPath, int nCoreLogOp, String szEngLogPath, int nEngLogBufSize) {
        int nRet = -1;

        try {
            String str = "";
            String json = "";

            json = json + "{";


            str = "\"LIBPATH\":\"" + szLibPath + "\"";
            json = json + str;

            str = ",\"LOGSTYLE\":\"" + nCoreLogOp + "\"";
            json = json + str;

            str = ",\"LOGPATH\":\"" + szEngLogPath + "\"";
            json = json + str;

            str = ",\"LOGCACHE\":\"" + nEngLogBufSize + "\"";
            json = json + str;

            str = ",\"SDKINT\":\"" + Build.VERSION.SDK_INT + "\"";
            json = json + str;

            json = json + "}";


            int nResult = BeginLoad(json);
            ;
            if (nResult == 0) {
                nRet = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nRet;
    }

    public native int BeginLoad(String szJSon);

    public native int EndLoad();
}
