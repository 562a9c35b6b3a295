/*
 * Builds each log line from the stack: the tag is the caller's simple class name, and the message
 * starts with the caller's method and line number.
 */
package com.drasatra.a.util.log;

import android.util.Log;

/**
 * Verbose trace log tagged with the calling class, naming the calling method.
 */
public class L {

    public static void v() {
        log("");
    }

    public static void v(String msg) {
        log(msg);
    }

    private static void log(String msg) {
        // [0] log, [1] v, [2] the caller of v
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        // lastIndexOf gives -1 for a class in the default package, so adding 1 keeps the whole
        // name; nested classes keep their $ suffix.
        String tag = className.substring(className.lastIndexOf('.') + 1);
        Log.v(tag, caller.getMethodName() + "(" + caller.getLineNumber() + ") " + msg);
    }
}
