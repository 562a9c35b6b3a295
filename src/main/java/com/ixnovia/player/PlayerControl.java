/*
 * Wraps one player core chosen by PlayerFactory from a play code and forwards playback, capture,
 * seek, KTV and audio calls to it, returning a fixed default when no core exists. PlayerCreate
 * must run first: it picks the core, stores both listeners and hands the core an internal
 * ControlInterf adapter, which relays each core callback to the play listener and records the
 * prepared state. start and pause are bracketed by begin and end notifications to the UI listener.
 * stop, reset and release clear the prepared flag, and release also drops the core and both
 * listeners.
 */
package com.ixnovia.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.interf.ControlInterf;
import com.interf.MediaUIlisten;
import com.ralrito.utils.LogDebug;

import java.nio.ByteBuffer;

public class PlayerControl {
	private static final String TAG = "PlayerCtrl";
	private AbstractPlayer m_player = null;
	private MediaUIlisten m_listener = null;
	/**
	 * Set to true only by the adapter's onCtrlPrepared callback and cleared by the constructor,
	 * stop, reset and release; read through isPrepared.
	 */
	boolean m_bIsPrepared = false;
	
	public PlayerControl()
	{
		m_bIsPrepared = false;
	}
	
	/**
	 * Receiver of relayed core callbacks, set in PlayerCreate once a core is found and nulled by
	 * release, after which the adapter silently drops callbacks.
	 */
	ControlInterf m_playlistener = null;
	// Forwards core player callbacks to the registered play listener.
	private ControlInterf m_ctrlistener = new ControlInterf() {

		// The flag is set before relaying, so isPrepared already returns true while the listener's
		// onCtrlPrepared runs.
		public void onCtrlPrepared() {
			m_bIsPrepared = true;
			if (m_playlistener != null) {
				m_playlistener.onCtrlPrepared();
			}
		}

		public void onCtrlCompletion() {
			if (m_playlistener != null) {
				m_playlistener.onCtrlCompletion();
			}
		}

		public void onCtrlBufferingUpdate(int percent) {
			if (m_playlistener != null) {
				m_playlistener.onCtrlBufferingUpdate(percent);
			}
		}

		public boolean onCtrlInfo(int what, int extra) {
			if (m_playlistener != null) {
				return m_playlistener.onCtrlInfo(what, extra);
			}
			// With no listener attached, info and error events are reported back to the core as
			// handled.
			return true;
		}

		public boolean onCtrlError(int what, int extra) {
			if (m_playlistener != null) {
				return m_playlistener.onCtrlError(what, extra);
			}
			return true;
		}

		public void onCtrlSeekComplete() {
			if (m_playlistener != null) {
				m_playlistener.onCtrlSeekComplete();
			}
		}

		public void onCtrlVideoSizeChanged(int width, int height) {
			if (m_playlistener != null) {
				m_playlistener.onCtrlVideoSizeChanged(width, height);
			}
		}

		public boolean onCtrlIsCanStart() {
			if (m_playlistener != null) {
				return m_playlistener.onCtrlIsCanStart();
			}
			// Without a listener the core is told it may not start.
			return false;
		}

		public void onCtrlPlayerOpen(SurfaceHolder holder) {
			if (m_playlistener != null) {
				m_playlistener.onCtrlPlayerOpen(holder);
			}
		}

		public void onCtrlSubtileInfo(int nCMV, int nDiag, int SubType,
				int SubFormat) {
			if (m_playlistener != null) {
				m_playlistener.onCtrlSubtileInfo(nCMV, nDiag, SubType,
						SubFormat);
			}
		}

		@Override
		public void onCtrlMp4EditInfo(int nCMV, int nChnl, long pts, long i_pts) {
			if (m_playlistener != null) {
				m_playlistener.onCtrlMp4EditInfo(nCMV, nChnl, pts, i_pts);
			}
		}

	};

	public int PlayerCreate(MediaUIlisten listener, ControlInterf playlistener,
			int option, int playcode) {

		// Stays -1 when the play listener is null or the factory returns no core; otherwise it
		// takes the core's init result, where 0 means success.
		int i_err = -1;
		// Cleared first so that a failed lookup leaves every forwarding method returning its
		// default instead of reaching an earlier core.
		m_player = null;
		if (playlistener == null) {
			LogDebug.e(TAG, "listen null");
		} else {
			m_player = PlayerFactory.get_player_core(playcode);
			if (m_player == null) {
				LogDebug.e(TAG, "get_player_core fail");
			} else {
				// Listeners are stored only once a core exists, so a null play listener or failed
				// lookup leaves both fields unchanged.
				m_playlistener = playlistener;
				m_listener = listener;
				// The core receives the internal adapter rather than the caller's listener, so
				// prepared-state tracking sees the callbacks before they are relayed.
				i_err = m_player.init(m_ctrlistener, option, playcode);

				// The UI listener hears the create result whether init succeeded or failed.
				if (m_listener != null) {
					m_listener.MediaCreateEndProc(i_err);
				}
				if (0 != i_err) {
					LogDebug.i(TAG, "init i_err " + i_err);
				}
			}
		}
		return i_err;
	}

	public void setDataSource(String s_url, String wpApi, int postData) {
		if (m_player != null) {
			m_player.setDataSource(s_url, wpApi, postData);
		}
	}

	public void updateParam(String s_param) {
		if (m_player != null) {
			m_player.updateParam(s_param);
		}
	}

	public int cap_aac(ByteBuffer s_buf, int i_off, int i_size,
			long ll_dur_time, int i_chnlnum) {
		// Capture, logo, end-of-file, screenshot and recording calls all return -1 when no core
		// has been created.
		int i_ret = -1;

		if (m_player != null) {
			i_ret = m_player.cap_aac(s_buf, i_off, i_size, ll_dur_time,
					i_chnlnum);
		}

		return i_ret;
	}

	public int cap_rgb(ByteBuffer s_buf, int i_idx, int i_frmidx, long pts,
			int ch) {
		int i_ret = -1;

		if (m_player != null) {
			i_ret = m_player.cap_rgb(s_buf, i_idx, i_frmidx, pts, ch);
		}

		return i_ret;
	}

	public int cap_h264(ByteBuffer s_buf, int i_off, long ll_dur_time,
			long i_pts, int i_chnlnum) {
		int i_ret = -1;

		if (m_player != null) {
			i_ret = m_player.cap_h264(s_buf, i_off, ll_dur_time, i_pts,
					i_chnlnum);
		}

		return i_ret;
	}

	public int set_logo(ByteBuffer s_logo, int i_x, int i_y, int i_w, int i_h) {
		int i_ret = -1;

		if (m_player != null) {
			LogDebug.i(TAG, "20161010 player set logo");
			i_ret = m_player.set_logo(s_logo, i_x, i_y, i_w, i_h);
		}

		return i_ret;
	}

	public int cap_eof() {
		int i_ret = -1;

		if (m_player != null) {
			i_ret = m_player.cap_eof();
		}

		return i_ret;
	}

	public int first_cap(int i_video, long i_dur_time) {
		int i_ret = -1;

		if (m_player != null) {
			i_ret = m_player.first_cap(i_video, i_dur_time);
		}

		return i_ret;
	}

	public int cap_yuv(byte[] s_yuv420, int i_w, int i_h, int i_idx, long pts) {
		int i_ret = -1;

		if (m_player != null) {
			i_ret = m_player.cap_yuv(s_yuv420, i_w, i_h, i_idx, pts);
		}

		return i_ret;
	}

	public int ScreenShot(String s_path) {
		int i_ret = -1;

		if (m_player != null) {
			i_ret = m_player.ScreenShot(s_path);
		}

		return i_ret;
	}

	public int RecVideo(String s_path) {
		int i_ret = -1;

		if (m_player != null) {
			i_ret = m_player.RecVideo(s_path);
		}

		return i_ret;
	}

	public void prepareAsync() {
		if (m_player != null) {
			m_player.prepareAsync();
		}
	}

	public int capture_sync_wait() {
		int i_ret = -1;

		if (m_player != null) {
			i_ret = m_player.capture_sync_wait();
		}

		return i_ret;
	}
	
	/**
	 * Hands the holder and screen size to the core, then logs; the log line is written even when
	 * there is no core.
	 */
	public void setDisplay(SurfaceHolder surface, int screenType, int scw ,int sch) {
		if (m_player != null) {
			m_player.setDisplay(surface, screenType, scw, sch);
		}
		if(surface == null)
		{
			LogDebug.i(TAG, "ctrl setDisplay null");
		}
		else
		{
			LogDebug.i(TAG, "ctrl setDisplay" + " width: " + scw + " height: " + sch);
		}
	}
	
	/**
	 * Same flow as setDisplay for a bare Surface, logging under the same setDisplay text.
	 */
	public void setSurface(Surface surface, int screenType, int scw ,int sch) {
		if (m_player != null) {
			m_player.setSurface(surface, screenType, scw, sch);
		}
		if(surface == null)
		{
			LogDebug.i(TAG, "ctrl setDisplay null");
		}
		else
		{
			LogDebug.i(TAG, "ctrl setDisplay" + " width: " + scw + " height: " + sch);
		}
	}

	/**
	 * Both notifications carry 0 and are sent only when a core exists; the end notification
	 * follows the core's start call.
	 */
	public void start() {
		if (m_player != null) {
			if (m_listener != null) {
				m_listener.MediaProcBeginProc(0);
			}
			m_player.start();
			if (m_listener != null) {
				m_listener.MediaProcEndProc(0);
			}
		}
	}

	public void pause() {
		if (m_player != null) {
			if (m_listener != null) {
				m_listener.MediaPauseBeginProc(0);
			}
			m_player.pause();
			if (m_listener != null) {
				m_listener.MediaPauseEndProc(0);
			}
		}
	}

	public void io_proc(int ios_cmd) {
		if (m_player != null) {
			m_player.io_proc(ios_cmd);
		}
	}

	/**
	 * Duration, position, thumb count and video size fall back to 0 without a core, while sound
	 * index and item index fall back to -1.
	 */
	public int getDuration() {
		if (m_player != null) {
			return m_player.getDuration();
		}
		return 0;
	}

	public int getSoundIdx() {
		if (m_player != null) {
			return m_player.getSoundIdx();
		}

		return -1;
	}

	/**
	 * Returns null without a core, so callers must check before using the string.
	 */
	public String getMediaInfo() {
		if (m_player != null) {
			return m_player.getMediaInfo();
		}

		return null;
	}

	public int getCurrentPosition() {
		if (m_player != null) {
			return m_player.getCurrentPosition();
		}
		return 0;
	}

	public int ThumbNum() {
		if (m_player != null) {
			return m_player.ThumbNum();
		}

		return 0;
	}

	public void seekTo(int msec) {
		if (m_player != null) {
			m_player.seekTo(msec);
		}
	}

	public void seekToEx(int msec, int type) {
		if (m_player != null) {
			m_player.seekToEx(msec, type);
		}
	}

	public int getVideoWidth() {
		if (m_player != null) {
			return m_player.getVideoWidth();
		}

		return 0;
	}

	public int getVideoHeight() {
		if (m_player != null) {
			return m_player.getVideoHeight();
		}

		return 0;
	}

	public void stop() {
		m_bIsPrepared = false;
		if (m_player != null) {
			m_player.stop();
		}
	}

	public void reset() {
		m_bIsPrepared = false;
		if (m_player != null) {
			m_player.reset();
		}
	}

	/**
	 * Releases the core and then drops it and both listeners, so later calls get defaults and any
	 * late core callback finds no listener.
	 */
	public void release() {
		m_bIsPrepared = false;
		if (m_player != null) {
			m_player.release();
			m_listener = null;
			m_playlistener = null;
			m_player = null;
		}
	}

	public int get_item_idx() {
		if (m_player != null) {
			return m_player.get_item_idx();
		}
		return -1;
	}

	public int beginKTV(String path, int flags, long pts) {
		if (m_player != null) {
			return m_player.beginKTV(path, flags, pts);
		}
		return -1;
	}

	public int endKTV() {
		if (m_player != null) {
			return m_player.endKTV();
		}
		return -1;
	}
	
	public int audSetFlag(int flag) {
		if (m_player != null) {
			return m_player.audSetFlag(flag);
		}
		return -1;
	}
	
	public long audGetCurrent() {
		if (m_player != null) {
			return m_player.audGetCurrent();
		}
		return 0;
	}
	
	public long audGetDur() {
		if (m_player != null) {
			return m_player.audGetDur();
		}
		return 0;
	}
	
	public int audSetTone(float tone) {
		if (m_player != null) {
			return m_player.audSetTone(tone);
		}
		return 0;
	}
	
	public int audSetScale(float a, float b) {
		if (m_player != null) {
			return m_player.audSetScale(a, b);
		}
		return 0;
	}

	/**
	 * -1 means no core; any other value comes straight from the core.
	 */
	public long QueryVidPts() {
		if (m_player != null) {
			return m_player.QueryVidPts();
		}
		return -1;		
	}

	/**
	 * Reflects whether a prepared callback has arrived since the last stop, reset or release.
	 */
	public boolean isPrepared() {
		return m_bIsPrepared;
	}
}
