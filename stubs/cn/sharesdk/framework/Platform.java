/* Stand-in for ShareSDK's Platform: the share target handed to the share callback. */
package cn.sharesdk.framework;

public class Platform {

  private final String mName;

  public Platform(String name) {
    mName = name;
  }

  @Override
  public String toString() {
    return mName;
  }
}
