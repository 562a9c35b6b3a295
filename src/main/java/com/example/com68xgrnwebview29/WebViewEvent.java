/*
 * Carries one view event from native code to JavaScript, tagged with a view id and an integer type
 * from 1 to 3 that maps to the event name. An optional WritableMap rides along as the payload. The
 * event name is only looked up when the event is dispatched or named, so an invalid type fails
 * there rather than at construction.
 */
package com.example.com68xgrnwebview29;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import javax.annotation.Nullable;

/**
 * 自定义事件，按类型分发 topError / topChange / topPress
 */
public class WebViewEvent extends Event<WebViewEvent> {
    public static final int ON_ERROR = 1;
    public static final int ON_CHANGE = 2;
    public static final int ON_PRESS = 3;
    private final int mEventType;
    @Nullable
    private WritableMap mEvent;

    /**
     * mEvent stays null here, so dispatch sends a null payload.
     */
    public WebViewEvent(int viewId, long timestampMs, int eventType) {
        super(viewId);
        mEventType = eventType;
    }

    /**
     * 带事件参数的构造，参数会随事件一起分发
     */
    public WebViewEvent(int viewId, long timestampMs, int eventType, @Nullable WritableMap event) {
        super(viewId);
        mEventType = eventType;
        mEvent = event;
    }

    /**
     * For example, type 2 gives "topChange"; 0 or 4 throws IllegalStateException.
     */
    public static String eventNameForType(int eventType) {
        switch (eventType) {
            case ON_PRESS:
                return "topPress";
            case ON_CHANGE:
                return "topChange";
            case ON_ERROR:
                return "topError";
            default:
                throw new IllegalStateException("Invalid event: " + Integer.toString(eventType));
        }
    }

    @Override
    public String getEventName() {
        return eventNameForType(mEventType);
    }

    @Override
    public short getCoalescingKey() {
        // The key is the type itself, so events of different types on the same view never share a
        // coalescing key.
        return ((short) mEventType);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        //分发事件此处是主角
        //这里相当传给RCTEventEmitter的receiveEvent(),参数很清晰
        //getViewTag,方法就是Event 基类
        //getEventName 就是事件名称topChange topPress,topError
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), mEvent);
    }
}
