/*
 * Stand-in for the Getui push SDK's PushManager. The client id comes from the push service's
 * registration; until a test's own call gives one the device is not signed in: getClientid is null,
 * setTag answers 20008 and aliases cannot be bound. Tags and aliases it accepts are kept.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

  private static final PushManager INSTANCE = new PushManager();

  private String mClientId;
  private final List<String> mTags = new ArrayList<>();
  private final Set<String> mAliases = new LinkedHashSet<>();

  public static PushManager getInstance() {
    return INSTANCE;
  }

  public synchronized String getClientid(Context context) {
    return mClientId;
  }

  public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
    return taskId != null && messageId != null;
  }

  /** 0 when stored; 20008 not signed in, 20001 more than 200 tags, 20006 an empty tag. */
  public synchronized int setTag(Context context, Tag[] tags, String sn) {
    if (mClientId == null) {
      return 20008;
    }
    if (tags.length > 200) {
      return 20001;
    }
    List<String> names = new ArrayList<>();
    for (Tag tag : tags) {
      if (tag.getName() == null || tag.getName().isEmpty()) {
        return 20006;
      }
      names.add(tag.getName());
    }
    mTags.clear();
    mTags.addAll(names);
    return 0;
  }

  public synchronized boolean bindAlias(Context context, String alias) {
    if (mClientId == null || alias == null || alias.isEmpty()) {
      return false;
    }
    mAliases.add(alias);
    return true;
  }

  public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
    return mClientId != null && mAliases.remove(alias);
  }

  /** A test's own call: the client id the push service registered this device under. */
  public synchronized void setRegisteredClientid(String clientId) {
    mClientId = clientId;
  }

  /**
   * Getui's PushManager has no such method; it returns a copy of the tags from the last accepted
   * setTag.
   */
  public synchronized List<String> getTags() {
    return new ArrayList<>(mTags);
  }
}
