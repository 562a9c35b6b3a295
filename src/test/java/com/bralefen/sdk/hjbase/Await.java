/*
 * Polling helpers that let tests wait for callbacks that background threads post, by draining
 * Robolectric's paused main looper.
 */
package com.bralefen.sdk.hjbase;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until the condition holds (the SDK's callbacks come from okhttp threads). */
final class Await {

    private Await() {
    }

    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Each pass drains the main looper, then sleeps 10 ms so background threads can post; a
        // condition that never holds fails after about 10 seconds.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the callback");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Gives stray callbacks time to arrive, then runs them. */
    static void settle() throws Exception {
        // A fixed 30 rounds of draining and 10 ms sleeps, about 300 ms, with no condition to end
        // early.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
