/*
 * Static setters that carry partner settings into shared state. The live-play message callback
 * goes into the SDKCore singleton, where LivePlayActivity reads it once per room in onCreate. The
 * record switch is kept in a flag on Record.
 */
package com.bralefen.sdk.liveplay;

import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.partner.PartnerLivePlayMessageCallback;

/**
 * The live-play part of the SDK's front: the partner's live-play callback and the record switch.
 */
public class LorleNorPlaySDK {

    /**
     * Replaces any earlier callback. Passing null clears it, so rooms opened afterwards add no
     * partner view and open no channel.
     */
    public static void setPartnerMessageCallback(PartnerLivePlayMessageCallback callback) {
        SDKCore.getInstance().mPartnerLivePlayMessageCallback = callback;
    }

    public static class Record {

        /**
         * Starts true, and volatile so that a write from one thread is seen by readers on another.
         */
        private static volatile boolean sShowRecord = true;

        /** Shows or hides the recording (clip) button of the live-play screen. */
        public static void showRecord(boolean show) {
            sShowRecord = show;
        }
    }
}
