/* Stand-in for the live SDK's native media processor (a native library that cannot load here):
   init and uninit keep count of the screens that hold it open. */
package com.bralefen.sdk.liveplay.record.core;

public class BaseProc {

    private static int users = 0;

    public static synchronized void init() {
        users++;
    }

    public static synchronized void uninit() {
        if (users > 0) {
            users--;
        }
    }
}
