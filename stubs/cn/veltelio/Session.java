/* Stand-in for the deep-link SDK's session tracker: the SDK's service cannot be had here. */
package cn.veltelio;

import android.content.Context;

public class Session {
  public static void setAutoSession(Context context) {
  }
}
