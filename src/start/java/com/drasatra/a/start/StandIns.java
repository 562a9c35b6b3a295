/*
 * A synchronized start-once guard, for the whole process, around the two local servers the app
 * talks to.
 */
package com.drasatra.a.start;

/**
 * Starts the server stand-ins of stubs/ once per process, on this machine, and sets the system
 * properties that point the app's code at them.
 */
public final class StandIns {

  private static boolean started;

  private StandIns() {
  }

  public static synchronized void start() throws Exception {
    if (started) {
      return;
    }
    // the live SDK's API server, seeded from -Dhj.api.seed; sets hj.api.base
    com.bralefen.server.ApiServer.start(System.getProperty("hj.api.seed", "stubs/seed.json"));
    // the chat service; sets quavenia.chat.server
    com.quavenia.server.JiaxinChatServer.start();
    // The flag is set only after both starts return, so if either throws, the next call tries both
    // again.
    started = true;
  }
}
