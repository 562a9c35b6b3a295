/*
 * Declares the app's push-message permission name as a string constant.
 */
package com.drasatra.a;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.drasatra.a.permission.JPUSH_MESSAGE";
  }
}
