// Stand-in for the live SDK's analytics agent wrapper (the analytics service can't be had here):
// it records each event it is given, in order, and sends nothing.
package com.bralefen.sdk.hjbase.eventbus;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EventAgentWrapper {

    private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<String>());

    /** The recorded events, each as "name [args]". */
    public static List<String> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    static void record(String name, Object... args) {
        sEvents.add(name + " " + Arrays.toString(args));
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onLiveBusiness(Context context, String url) {
        record("live_business", url);
    }

    public static void onEnterDetailEvent(Context context, String type, String relateId, String source,
            String watchTime) {
        record("enter_detail", type, relateId, source, watchTime);
    }

    public static void onPlayRecordClearScreenClick(Context context, String liveId, String authorId, String clear) {
        record("play_record_clear_screen", liveId, authorId, clear);
    }

    public static void onPlayRecordMomentClick(Context context, String liveId, String authorId) {
        record("play_record_moment", liveId, authorId);
    }

    public static class Record {

        public static void onRecordWatchTimeEvent(Context context, String userId, String relateId, long watchTime) {
            record("record_watch_time", userId, relateId, watchTime);
        }
    }
}
