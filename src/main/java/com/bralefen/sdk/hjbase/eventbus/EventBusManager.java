/*
 * Wraps one private EventBus built at class load. register and unregister check membership first,
 * so repeated or unmatched calls do no harm.
 */
package com.bralefen.sdk.hjbase.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The SDK's one EventBus, separate from the default bus of the host app.
 */
public class EventBusManager {

    /**
     * When an event finds no subscriber, this bus writes no "no subscriber" log lines and posts no
     * NoSubscriberEvent.
     */
    private static final EventBus sEventBus = EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    public static EventBus getEventBus() {
        return sEventBus;
    }

    public static void register(Object subscriber) {
        // EventBus throws when a subscriber is registered twice, and this check prevents that.
        if (!sEventBus.isRegistered(subscriber)) {
            sEventBus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (sEventBus.isRegistered(subscriber)) {
            sEventBus.unregister(subscriber);
        }
    }

    public static boolean isRegistered(Object subscriber) {
        return sEventBus.isRegistered(subscriber);
    }

    public static void post(Object event) {
        sEventBus.post(event);
    }
}
