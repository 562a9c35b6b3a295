/* Stand-in for ShareSDK's OnekeyShareTheme: the share sheet's look. */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
  CLASSIC
}
