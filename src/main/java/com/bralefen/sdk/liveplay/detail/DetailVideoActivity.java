/*
 * Video variant of the detail screen. It supplies the "video" key, a VideoHeaderView header and
 * the video reply type, and ties the header's player to the activity lifecycle. Playback resumes
 * in onStart and pauses in onStop, and onResume resumes only when the header reports it should.
 * BaseProc is set up after the base onCreate. It is torn down in onDestroy, after the player is
 * released and before the watch time is recorded.
 */
package com.bralefen.sdk.liveplay.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.detail.view.DetailHeaderView;
import com.bralefen.sdk.liveplay.detail.view.VideoHeaderView;
import com.bralefen.sdk.liveplay.record.core.BaseProc;

public class DetailVideoActivity extends DetailBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseProc.init();
    }

	@Override
	protected String getTypeKey() {
		return "video";
	}

	@Override
	protected DetailHeaderView createHeaderView(Context context,
			Handler handler) {
		return new VideoHeaderView(context, handler);
	}

    @Override
    protected String getReplyType() {
        return HttpConstant.REPLY.reply_Type_video;
    }

    @Override
    protected String getTypeName() {
        return getString(R.string.hj_ui_liveplay_detail_type_video);
    }

    @Override
    protected void requestPlay(String relateId, boolean refresh) {
        // Only non-refresh calls send a request, and it has a null listener, so no response is
        // read. relateId goes out as both relateid and videoid.
        if (!refresh) {
            ModelRequest request = new ModelRequest(HttpConstant.FEED.videoPlay, null);
            request.addGetParameter("relateid", relateId);
            request.addGetParameter("videoid", relateId);
            HttpClient.addRequest(request);
        }
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		resumeVideo();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		pauseVideo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The cast holds because createHeaderView here always returns a VideoHeaderView.
		if (((VideoHeaderView)headerView).shouldResume()) {
			((VideoHeaderView)headerView).resumePlay();
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (headerView != null) {
			((VideoHeaderView)headerView).release();
		}
        BaseProc.uninit();
        // Watch time is milliseconds since startTime; creation at 5000 and destruction at 65000
        // give 60000. This event is sent in addition to the detail event from the base onDestroy.
        EventAgentWrapper.Record.onRecordWatchTimeEvent(this, UserUtils.getUserId(), relateId, System.currentTimeMillis() - startTime);
	}
	
	public void resumeVideo() {
		if (headerView != null) {
			((VideoHeaderView)headerView).resumePlay();
        }
	}
	
	public void pauseVideo() {
		if (headerView != null) {
			((VideoHeaderView)headerView).pausePlay();
        }
	}
}
