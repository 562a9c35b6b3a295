/* Stand-in for React Native's view Event. */
package com.facebook.react.uimanager.events;

public abstract class Event<T extends Event> {

  private final int mViewTag;

  /**
   * Stores no timestamp, unlike React Native's Event.
   */
  protected Event(int viewTag) {
    mViewTag = viewTag;
  }

  public final int getViewTag() {
    return mViewTag;
  }

  public short getCoalescingKey() {
    return 0;
  }

  public abstract String getEventName();

  public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
