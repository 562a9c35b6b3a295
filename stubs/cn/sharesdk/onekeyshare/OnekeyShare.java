/*
 * Stand-in for ShareSDK's OnekeyShare share sheet: it keeps the fields the caller set. A share straight to a platform that setPlatformDevInfo never set up,
 * or set up with Enable "false", fails. Otherwise the user's choice decides: a test's own call sets
 * it, and without one the user closes the sheet (cancel).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class OnekeyShare {

  public enum Outcome { COMPLETE, ERROR, CANCEL }

  private static final int ACTION_SHARE = 9;
  private static Outcome sNextOutcome;

  private final LinkedHashMap<String, Object> mFields = new LinkedHashMap<>();
  private PlatformActionListener mCallback;

  public void disableSSOWhenAuthorize() {
    mFields.put("disableSSO", true);
  }

  public void setTitle(String title) {
    mFields.put("title", title);
  }

  public void setTitleUrl(String titleUrl) {
    mFields.put("titleUrl", titleUrl);
  }

  public void setText(String text) {
    mFields.put("text", text);
  }

  public void setImageUrl(String imageUrl) {
    mFields.put("imageUrl", imageUrl);
  }

  public void setImagePath(String imagePath) {
    mFields.put("imagePath", imagePath);
  }

  public void setUrl(String url) {
    mFields.put("url", url);
  }

  public void setComment(String comment) {
    mFields.put("comment", comment);
  }

  public void setSite(String site) {
    mFields.put("site", site);
  }

  public void setSiteUrl(String siteUrl) {
    mFields.put("siteUrl", siteUrl);
  }

  public void setTheme(OnekeyShareTheme theme) {
    mFields.put("theme", theme);
  }

  public void setPlatform(String platform) {
    mFields.put("platform", platform);
  }

  public void setCallback(PlatformActionListener callback) {
    mCallback = callback;
  }

  /**
   * Nothing is displayed here, and the callback gets its outcome at once. The library's show
   * instead opens the share sheet, or shares straight to the set platform, and reports only after
   * the user or platform answers.
   */
  public void show(Context context) {
    Outcome outcome;
    synchronized (OnekeyShare.class) {
      outcome = sNextOutcome == null ? Outcome.CANCEL : sNextOutcome;
      sNextOutcome = null;
    }
    String name = (String) mFields.get("platform");
    if (name != null) {
      HashMap<String, Object> info = ShareSDK.getPlatformDevInfo(name);
      if (info == null || "false".equals(String.valueOf(info.get("Enable")))) {
        outcome = Outcome.ERROR;
      }
    }
    if (mCallback == null) {
      return;
    }
    Platform platform = new Platform(name == null ? "" : name);
    switch (outcome) {
      case COMPLETE:
        mCallback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
        break;
      case ERROR:
        mCallback.onError(platform, ACTION_SHARE, new IllegalStateException("platform " + name + " not set up"));
        break;
      default:
        mCallback.onCancel(platform, ACTION_SHARE);
        break;
    }
  }

  /** A test's own call: what the user does with the next share sheet. */
  public static synchronized void setNextOutcome(Outcome outcome) {
    sNextOutcome = outcome;
  }
}
