/* Stand-in for the live SDK's video renderer (native decoder and surface): it keeps the player's
   state and clock on the main looper and reports progress and completion to its listener; it shows
   a plain black frame. The length of a video is the system property bralefen.play.duration.ms
   (default 15000), as no decoder reads it from the stream. */
package com.bralefen.sdk.liveplay.record.play;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BralefenPlayView extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_RELEASED = 4;

    private static final int TICK_MS = 1000;

    public interface OnPlayStateListener {
        void onCaptureComplete();

        void onError(int what, int extra);

        void onPlayCompelete();

        void onPlayFirstFrame();

        void onProgress(int progress, int total);

        void onSeekCompelete();

        void onVideoSizeChanged(int width, int height);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayStateListener listener;
    private String url;
    private int state = STATE_IDLE;
    private int position = 0;
    private int duration;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING) {
                return;
            }
            position = Math.min(duration, position + TICK_MS);
            if (listener != null) {
                listener.onProgress(position, duration);
            }
            if (position >= duration) {
                state = STATE_COMPLETED;
                if (listener != null) {
                    listener.onPlayCompelete();
                }
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public BralefenPlayView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public BralefenPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String url) {
        this.url = url;
    }

    public String getDataSource() {
        return url;
    }

    /** Plays from the start; with no source the listener gets an error. */
    public void start() {
        if (state == STATE_RELEASED) {
            return;
        }
        handler.removeCallbacks(tick);
        if (url == null || url.length() == 0) {
            if (listener != null) {
                listener.onError(-1, 0);
            }
            return;
        }
        duration = Integer.getInteger("bralefen.play.duration.ms", 15000);
        position = 0;
        state = STATE_PLAYING;
        if (listener != null) {
            listener.onPlayFirstFrame();
        }
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void release() {
        handler.removeCallbacks(tick);
        state = STATE_RELEASED;
        listener = null;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getState() {
        return state;
    }
}
