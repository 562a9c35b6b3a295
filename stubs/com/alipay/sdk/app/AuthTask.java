/*
 * Stand-in for the Alipay SDK's AuthTask: it answers in Alipay's "resultStatus={..};memo={..};result={..}" form. Unless a test's own call sets an
 * outcome, the user is not signed in: status 6001 (cancelled) with an empty result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {

  private static String sStatus;
  private static String sResult;

  public AuthTask(Activity activity) {
  }

  /** Blocks like the real call; returns the outcome for this auth info. */
  public String auth(String authInfo) {
    // Answers at once, whereas Alipay's auth blocks until the user completes or cancels
    // authorization.
    synchronized (AuthTask.class) {
      String status = sStatus == null ? "6001" : sStatus;
      String memo = sStatus == null ? "not signed in" : "";
      String result = sStatus == null ? "" : sResult;
      sStatus = null;
      sResult = null;
      return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
  }

  /** A test's own call: how the next authorization ends (e.g. "9000" with the auth result). */
  public static synchronized void setNextOutcome(String resultStatus, String result) {
    sStatus = resultStatus;
    sResult = result;
  }
}
