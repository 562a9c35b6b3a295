/*
 * Video variant of DetailHeaderView, built around BralefenPlayView. bindContent sets the m3u8
 * source, attaches a new VideoPlayStateListener and starts playback; that listener calls back
 * through replay and updateProgress. The pausedByUser flag separates a user's pause from the
 * screen's, so shouldResume and resumePlay restart only a pause the screen made. Every state
 * change ends in updatePlayButton, which shows the button whenever the player is not playing.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.sdk.hjdata.bean.FeedInfo;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.record.play.BralefenPlayView;

import java.util.Locale;

/**
 * Header of a video feed: plays the video as soon as it is bound, pauses and resumes with a tap
 * or with the screen, plays it again after it ends and releases the player when the screen
 * closes.
 */
public class VideoHeaderView extends DetailHeaderView implements View.OnClickListener {

    /** Replays the video a second after it completes. */
    boolean autoReplay = true;

    private BralefenPlayView playView;
    private ImageView playButton;
    private TextView progressView;
    private String videoUrl;
    /** Paused by the user's tap, as opposed to by the screen going away. */
    private boolean pausedByUser = false;

    public VideoHeaderView(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected void onCreateContent(FrameLayout content) {
        LayoutInflater.from(getContext()).inflate(R.layout.hj_ui_detail_header_video, content, true);
        playView = (BralefenPlayView) content.findViewById(R.id.detail_video_player);
        playButton = (ImageView) content.findViewById(R.id.detail_video_play);
        progressView = (TextView) content.findViewById(R.id.detail_video_progress);
        playView.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    /** A refresh that brings the same video leaves the player as it is. */
    @Override
    protected void bindContent(FeedInfo feed) {
        // An empty URL keeps whatever is playing. The same URL leaves the player and its position
        // untouched.
        if (TextUtils.isEmpty(feed.m3u8) || TextUtils.equals(feed.m3u8, videoUrl)) {
            return;
        }
        videoUrl = feed.m3u8;
        playView.setDataSource(videoUrl);
        // A new listener per source, tied to that URL.
        playView.setOnPlayStateListener(new VideoPlayStateListener(this, videoUrl));
        // A new video clears any earlier user pause so that it plays.
        pausedByUser = false;
        playView.start();
        updatePlayButton();
    }

    @Override
    public void onClick(View v) {
        // Three cases: playing pauses and marks a user pause; paused resumes; any other state with
        // a known URL starts over, for example after completion with autoReplay off.
        if (playView.isPlaying()) {
            playView.pause();
            pausedByUser = true;
        } else if (playView.getState() == BralefenPlayView.STATE_PAUSED) {
            playView.resume();
            pausedByUser = false;
        } else if (videoUrl != null) {
            replay();
        }
        updatePlayButton();
    }

    /** Whether the player waits to go on after the screen paused it. */
    public boolean shouldResume() {
        // True only for a pause the screen made, for example through pausePlay. After a tap-pause
        // it returns false.
        return playView.getState() == BralefenPlayView.STATE_PAUSED && !pausedByUser;
    }

    public void resumePlay() {
        // A user's pause survives the screen coming back; only the button is refreshed.
        if (!pausedByUser) {
            playView.resume();
        }
        updatePlayButton();
    }

    /**
     * Leaves pausedByUser alone, so an earlier tap-pause is remembered across the screen's pause.
     */
    public void pausePlay() {
        playView.pause();
        updatePlayButton();
    }

    /**
     * Reached from a tap after playback ends and from ReplayRunnable. It clears the user pause and
     * calls start again.
     */
    void replay() {
        pausedByUser = false;
        playView.start();
        updatePlayButton();
    }

    /**
     * Releases only the player; the button and progress text stay as they are.
     */
    public void release() {
        playView.release();
    }

    void updateProgress(int progress, int total) {
        // Example: 65000 ms of 185000 ms shows 01:05/03:05.
        progressView.setText(String.format(Locale.US, "%s/%s", formatTime(progress), formatTime(total)));
        updatePlayButton();
    }

    private void updatePlayButton() {
        playButton.setVisibility(playView.isPlaying() ? View.GONE : View.VISIBLE);
    }

    private static String formatTime(int millis) {
        // Truncates to whole seconds. Minutes are not capped at 60, so 3725000 ms gives 62:05.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
