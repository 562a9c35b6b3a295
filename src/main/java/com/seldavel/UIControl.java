/*
 * Wraps a PlayerControl in a small integer state machine, so that playback, capture-transcode and
 * audio-effect calls reach the controller only when the current state and media style allow them.
 * create_ex builds the controller and registers m_playCtrlisten with it. setDataSource moves the
 * state to 1, the controller's prepared callback moves it to 2, and start moves it to 3. An info
 * callback with code 3, or codec style 2 at prepare, moves it to 4, an error moves it to 5 when a
 * listener is set, and stop, reset and release return it to 0. Three guard methods each check for
 * state 2 or more plus one media style, and when a guard fails most public methods return -1, 0 or
 * null, or do nothing.
 */
package com.seldavel;

import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norratro.norraTroCtrl;
import com.norratro.audioPlayerQuery;
import com.ixnovia.player.PlayerControl;
import com.interf.ControlInterf;
import com.interf.MediaUIlisten;
import com.interf.audio_cap_interf;
import com.ralrito.utils.LogDebug;

import java.nio.ByteBuffer;

public class UIControl {

	/**
	 * Tag for every log line written by this class.
	 */
	private final static String TAG = "UIPlayer";
	
	/**
	 * Created by create_ex on first use and kept through stop and reset; release sets it to null.
	 * Capture and audio-effect calls depend on their state guard instead of a null check, because
	 * state 2 is only reached through this controller's callback.
	 */
	private PlayerControl m_contrl = null;	
	/**
	 * Outside listener that receives forwarded callbacks; release clears it. start calls
	 * onCtrlIsCanStart on it directly, so set_listen must come before start.
	 */
	ControlInterf         m_uictrlisten = null;	
	// 0 idle, 1 inited, 2 prepared, 3 started, 4 video playing, 5 error
	private int    m_state = 0;		
	/**
	 * Codec style passed to create_ex. setDisplay and setSurface need a matching value, and
	 * onCtrlPrepared and FirstStartProc branch on styles 1 and 2.
	 */
	int m_nCodecStyle = 0;
		
	/**
	 * Start time saved by setDataSource and passed to the controller there; FirstStartProc uses it
	 * once more for codec style 2 and then zeroes it.
	 */
	private int    m_nRecordTime = 0;
	// 0 player, 1 edit, 5 capture trans, 6 audio effect
	private int    m_nMediaStyle = 0;
			
	/**
	 * Set true by create_ex and cleared by the first start, so FirstStartProc does its work only
	 * once per create.
	 */
	private boolean m_bIsFirstStart = true;
	
	/**
	 * Holds the last capture timestamps from cap_aac and cap_h264 and is read by
	 * get_gift_sync_time; reset clears it and release drops it.
	 */
	private CapSyncTime m_sync_time = null;	
	
	//ktv 播放器
	private audioPlayerQuery m_aud_query = null;
	
	// 采音
	private norraTroCtrl m_aud_cap = null;
	
	/**
	 * Starts idle with a sync timer but no controller; create_ex must run before any other call
	 * can reach the player.
	 */
	public UIControl() {
		set_state(0);
		m_sync_time = new CapSyncTime();
	}
	
	/**
	 * Replaces the outside listener; m_playCtrlisten reads this field at each callback, so a new
	 * listener takes effect immediately.
	 */
	public void set_listen(ControlInterf listen)
	{
		m_uictrlisten = listen;
	}
	
	/**
	 * Returns the raw state code described at the state field.
	 */
	public int get_ctrl_state()
	{
		return get_state();
	}
	
	/**
	 * Package-visible so same-package code can force a state; it is the only writer of m_state.
	 */
	final void       set_state(int state)
	{
		m_state = state;
	}
	
	private int       get_state()
	{
		return m_state;
	}
	
	/**
	 * Returns 0 only when state is 2 or more and media style is 5. For example, state 1 with style
	 * 5 gives -1, and state 3 with style 0 also gives -1, each with its own log line.
	 */
	private int pri_just_cap()
	{
		int i_err = -1;		
		int m_cur_state = get_state();
		if(m_cur_state < 2)
		{
			LogDebug.e(TAG, "cap state is < prepared curState: " + m_cur_state);
			i_err = -1;
		}
		else if(m_nMediaStyle != 5)
		{
			LogDebug.e(TAG, "cap m_nMediaStyle: is not captrans " + m_nMediaStyle);
			i_err = -1;
		}	
		else
			i_err = 0;
		return i_err;		
	}
	
	/**
	 * Passes the frame to the controller only when the capture guard allows it, and returns the
	 * guard's -1 or the controller's result.
	 */
	public int cap_yuv(byte[] yuv_data, int size, int width, int height, long pts)
	{
		int i_err = pri_just_cap();		
		if(i_err >= 0)
		{
			i_err = m_contrl.cap_yuv(yuv_data, size, width, height, pts);
			if(i_err < 0)
			{
				LogDebug.i(TAG, "ctrl cap_yuv fail");
			}
		}	
		return i_err;
	}
	
	/**
	 * No state guard: returns whatever the sync timer last recorded.
	 */
	public long get_gift_sync_time()
	{
		long l_time = m_sync_time.get_cap_time();
		return l_time;
	}
	
	public int cap_aac(ByteBuffer aac_data, int size, int chanels, long pts, int is_eof)
	{
		int i_err = pri_just_cap();		
		if(i_err >= 0)
		{
			// The timestamp is recorded before the controller call, so it is kept even if that
			// call fails; this path passes 1 where cap_h264 passes 0.
			m_sync_time.set_cap_time(pts, 1, is_eof);		
			i_err = m_contrl.cap_aac(aac_data, size, chanels, pts, is_eof);
			if(i_err < 0)
			{
				LogDebug.i(TAG, "ctrl cap_aac fail");
			}
		}	
		return i_err;
	}
	
	public int cap_rgb(ByteBuffer rgb_data, int size, int format, long pts, int is_eof)
	{
		int i_err = pri_just_cap();		
		if(i_err >= 0)
		{
			i_err = m_contrl.cap_rgb(rgb_data, size, format, pts, is_eof);
			if(i_err < 0)
			{
				LogDebug.i(TAG, "ctrl cap_rgb fail");
			}
		}	
		return i_err;
	}
	
	public int cap_h264(ByteBuffer h264_data, int size, long pts, long dts, int is_eof)
	{
		int i_err = pri_just_cap();		
		if(i_err >= 0)
		{	
			// Same recording step as in cap_aac, with 0 as the second argument.
			m_sync_time.set_cap_time(pts, 0, is_eof);
			i_err = m_contrl.cap_h264(h264_data, size, pts, dts, is_eof);
			if(i_err < 0)
			{
				LogDebug.i(TAG, "ctrl cap_h264 fail");
			}
		}
		return i_err;
	}
	
	/**
	 * Uses the capture guard, so a logo can only be set in media style 5 after prepare.
	 */
	public int set_logo(ByteBuffer rgb, int size, int width, int heigth, int color)
	{
		int i_err = pri_just_cap();		
		if(i_err >= 0)
		{	
			LogDebug.i(TAG, "20161010 ctrl set logo");
			i_err = m_contrl.set_logo(rgb, size, width, heigth, color);
			if(i_err < 0)
			{
				LogDebug.i(TAG, "ctrl cap_h264 fail");
			}
		}
		return i_err;
	}
	
	/**
	 * Uses the same capture guard as the data calls, and passes the controller's result back.
	 */
	public int cap_eof()
	{
		int i_err = pri_just_cap();		
		if(i_err >= 0)
		{	
			i_err = m_contrl.cap_eof();
			if(i_err < 0)
			{
				LogDebug.i(TAG, "ctrl cap_eof fail");
			}
		}
		return i_err;
	}
	
	/**
	 * Like pri_just_cap, but requires media style 0, the plain player.
	 */
	private int pri_just_player()
	{
		int i_err = -1;		
		int m_cur_state = get_state();
		if(m_cur_state < 2)
		{
			LogDebug.e(TAG, "player state is < prepared curState: " + m_cur_state);
			i_err = -1;
		}
		else if(m_nMediaStyle != 0)
		{
			LogDebug.e(TAG, "audeffect m_nMediaStyle: is not captrans " + m_nMediaStyle);
			i_err = -1;
		}	
		else
			i_err = 0;
		return i_err;		
	}
	
	/**
	 * Returns -1 when the player guard fails; otherwise returns the controller's value as given.
	 */
	public long QueryVidPts()
	{
		long i_vid_pts = -1;
		int i_err = pri_just_player();		
		if(i_err >= 0)
		{	
			i_vid_pts = m_contrl.QueryVidPts();
		}	
		return i_vid_pts;
	}
	
	/**
	 * Creates a query object bound to the controller's item index and the given audio session, and
	 * returns the result of open. close_player_query releases it.
	 */
	public int open_player_query(int audioSession, audio_cap_interf listen)
	{
		int i_err = pri_just_player();
		if(i_err >= 0)
		{	
			m_aud_query = new audioPlayerQuery();
			if (m_aud_query  == null)
			{
				i_err = -1;			
			}
			else
			{
				m_aud_query.set_ui_listen(listen);
				i_err = m_aud_query.open(m_contrl.get_item_idx(), audioSession);
			}	
		}	
		
		return i_err;
	}
	
	/**
	 * A second call finds null and does nothing.
	 */
	public void close_player_query()
	{
		if(m_aud_query != null)
		{
			m_aud_query.release();
			m_aud_query = null;
		}
	}
		
	/**
	 * Like pri_just_cap, but requires media style 6.
	 */
	private int pri_just_aud_effect()
	{
		int i_err = -1;		
		int m_cur_state = get_state();
		if(m_cur_state < 2)
		{
			LogDebug.e(TAG, "audeffect state is < prepared curState: " + m_cur_state);
			i_err = -1;
		}
		else if(m_nMediaStyle != 6)
		{
			LogDebug.e(TAG, "audeffect m_nMediaStyle: is not captrans " + m_nMediaStyle);
			i_err = -1;
		}	
		else
			i_err = 0;
		return i_err;		
	}
	
	/**
	 * Builds the capture object and calls init with the controller's item index and the given
	 * stream settings. The listener is attached and open is called only when init returns 0 or
	 * more; the first failing step's code is returned.
	 */
	public int open_audio_cap(boolean bowner, audio_cap_interf listen,
			int streamType, int sampleRateInHz, int channelConfig,
			int audioFormat, int bufferSizeInBytes, int audioSession) 
	{
		int i_err = pri_just_aud_effect();		
		if(i_err >= 0)
		{	
			m_aud_cap = new norraTroCtrl();
			if (m_aud_cap  == null)
			{
				i_err = -1;			
			}
			else
			{
				i_err = m_aud_cap.init(m_contrl.get_item_idx(), bowner, streamType, 
						sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, audioSession);
				if(i_err >= 0)
				{
					m_aud_cap.set_ui_listen(listen);
					i_err = m_aud_cap.open();	
				}
			}	
		}		
		return i_err;
	}
	
	/**
	 * Returns -1 when the guard fails or no capture object has been opened by open_audio_cap.
	 */
	public int setMute(boolean mute)
	{
		int i_err = pri_just_aud_effect();				
		if(i_err >= 0)
		{	
			if(m_aud_cap == null)
			{
				i_err = -1;
			}
			else
			{
				i_err = m_aud_cap.setMute(mute);
			}	
		}	
		return i_err;
	}
	/**
	 * Releases and drops the capture object; when none is open, nothing happens.
	 */
	public void close_audio_cap()
	{
		if(m_aud_cap != null)
		{
			m_aud_cap.release();
			m_aud_cap = null;
		}
	}
	
	/**
	 * Hands the path, audio session and delay to the controller under the audio-effect guard.
	 */
	public int beginKTV(String path, int audioSession, long llDelay)
	{
		int i_err = pri_just_aud_effect();		
		if(i_err >= 0)
		{	
			i_err = m_contrl.beginKTV(path, audioSession, llDelay);
			if(i_err < 0)
			{
				LogDebug.i(TAG, "ctrl beginKTV fail");
			}
		}
		return i_err;
	}
	
	public int endKTV()
	{
		int i_err = pri_just_aud_effect();		
		if(i_err >= 0)
		{	
			i_err = m_contrl.endKTV();
			if(i_err < 0)
			{
				LogDebug.i(TAG, "ctrl endKTV fail");
			}
		}
		return i_err;
	}
	
	public int audSetFlag(int flag)
	{
		int i_err = pri_just_aud_effect();		
		if(i_err >= 0)
		{	
			i_err = m_contrl.audSetFlag(flag);
			if(i_err < 0)
			{
				LogDebug.i(TAG, "ctrl audSetFlag fail");
			}
		}
		return i_err;
	}
	
	/**
	 * Returns 0 when the guard fails, the same value as a position of zero.
	 */
	public long audGetCurrent()
	{
		long ll_cur_time = 0;
		int i_err = pri_just_aud_effect();		
		if(i_err >= 0)
		{	
			ll_cur_time = m_contrl.audGetCurrent();
			if(i_err < 0)
			{
				LogDebug.i(TAG, "ctrl audGetCurrent fail");
			}
		}
		return ll_cur_time;
	}
	
	/**
	 * Returns 0 when the guard fails, the same value as a zero duration.
	 */
	public long audGetDur()
	{
		long ll_dur_time = 0;
		int i_err = pri_just_aud_effect();		
		if(i_err >= 0)
		{	
			ll_dur_time = m_contrl.audGetDur();
			if(i_err < 0)
			{
				LogDebug.i(TAG, "ctrl audGetDur fail");
			}
		}
		return ll_dur_time;
	}
	
	public int audSetTone(float value)
	{
		int i_err = pri_just_aud_effect();		
		if(i_err >= 0)
		{	
			i_err = m_contrl.audSetTone(value);
			if(i_err < 0)
			{
				LogDebug.i(TAG, "ctrl audSetTone fail");
			}
		}
		return i_err;
	}
	
	/**
	 * Goes to the capture object, not the controller. Its result is not read, so 0 is returned
	 * whenever a capture object exists.
	 */
	public int audSetEffect(int effect, float value)
	{
		int i_err = pri_just_aud_effect();	
		if(i_err >= 0)
		{	
			if(m_aud_cap == null)
			{
				i_err = -1;
			}
			else
			{
				i_err = 0;
				m_aud_cap.audSetEffect(effect, value);	
			}	
		}	
		return i_err;
	}
	
	/**
	 * Passes both channel scales to the controller under the audio-effect guard.
	 */
	public int audSetScale(float scaleLeft, float scaleRight)
	{
		int i_err = pri_just_aud_effect();
		if(i_err >= 0)
		{	
			i_err = m_contrl.audSetScale(scaleLeft, scaleRight);
			if(i_err < 0)
			{
				LogDebug.i(TAG, "ctrl audSetScale fail");
			}
		}
		return i_err;
	}
	
	/**
	 * Works only from state 0, reuses an existing controller, records both styles, and re-arms
	 * FirstStartProc. It does not change the state, so setDataSource, which needs state 0, follows
	 * it. For example, create(listen, 2) gives media style 0 and codec style 2.
	 */
	public int create_ex(MediaUIlisten pt_ui_listen, int codec_style, int i_codec)
	{
		int i_err = -1;
		LogDebug.i(TAG, "PlayerCreate");
		
		int m_cur_state = get_state();
		if(m_cur_state != 0)
		{
			LogDebug.e(TAG, "PlayerCreate state is no idle! curState: " + m_cur_state);
		}
		else
		{
			if(m_contrl == null)
			{
				m_contrl = new PlayerControl();	
				LogDebug.i(TAG, "player control create!");
				if(m_contrl == null)
				{
					LogDebug.i(TAG, "PlayerCreate end");
					return i_err;				
				}
			}
			if(m_sync_time == null)
			{
				m_sync_time = new CapSyncTime();
			}
			m_nMediaStyle = codec_style;
			m_nCodecStyle = i_codec;
			m_bIsFirstStart = true;
			// The controller gets both the UI listener and m_playCtrlisten; only the latter moves
			// this class's state.
			i_err = m_contrl.PlayerCreate(pt_ui_listen, m_playCtrlisten, codec_style, i_codec);		
			if(i_err < 0)
			{
				LogDebug.i(TAG, "ctrl create fail");
			}
		}
		LogDebug.i(TAG, "PlayerCreate end");
		return i_err;
	}
	
	/**
	 * Shortcut for create_ex with media style 0, the plain player.
	 */
	public int create(MediaUIlisten pt_ui_listen, int i_codec)
	{		
		return create_ex(pt_ui_listen, 0, i_codec);
	}
	
	/**
	 * Needs only a controller and state 2 or more; there is no media style check.
	 */
	public void updateParam(String i_parm)
	{
		LogDebug.i(TAG, "setDataSource");
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "setdatasource contrl null");
			return;
		}
		int m_cur_state = get_state();
		if(m_cur_state < 2)
		{
			LogDebug.e(TAG, "upParam state is < prepared " + m_cur_state);
			return;
		}
		m_contrl.updateParam(i_parm);
		LogDebug.i(TAG, "setDataSource end");
	}
	
	/**
	 * Accepted only in state 0 with a controller present, and moves the state to 1.
	 */
	public void setDataSource(String i_path, String i_parm, int start_time)
	{
		LogDebug.i(TAG, "setDataSource");
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "setdatasource contrl null");
			return;
		}
		int m_cur_state = get_state();
		if(m_cur_state != 0)
		{
			LogDebug.e(TAG, "setDataSource state is no idle");
			return;
		}
		// for h264 record time
		m_nRecordTime = start_time;
		m_contrl.setDataSource(i_path, i_parm, m_nRecordTime);
		set_state(1);
		LogDebug.i(TAG, "setDataSource end");
		return;
	}
	
	/**
	 * Refused only in state 0. It sets state 1 after the call, and state 2 comes later from
	 * onCtrlPrepared.
	 */
	public void prepareAsync()
	{
		LogDebug.i(TAG, "prepareAsync");
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "prepareAsync contrl null");
			return;
		}
		int m_cur_state = get_state();
		if(m_cur_state == 0)
		{
			LogDebug.e(TAG, "prepareAsync state is idle err");		
			return;
		}
		m_contrl.prepareAsync();
		set_state(1);
		LogDebug.i(TAG, "prepareAsync end");
	}
	
	/**
	 * Needs a non-idle state and media style 5 or 6, and returns the controller's result, or -1
	 * when any check fails.
	 */
	public int capture_sync_wait()
	{
		int  i_err = -1;
		LogDebug.i(TAG, "capture_sync_wait");
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "prepareAsync contrl null");
			return i_err;
		}
		int m_cur_state = get_state();
		if(m_cur_state == 0)
		{
			LogDebug.e(TAG, "prepareAsync state is idle err");		
			return i_err;
		}
		if((m_nMediaStyle != 5) &&
				(m_nMediaStyle != 6))
		{
			LogDebug.e(TAG, "capture_sync_wait fail m_nMediaStyle " + m_nMediaStyle);
			return i_err;
		}
			
		i_err = m_contrl.capture_sync_wait();
		LogDebug.i(TAG, "capture_sync_wait end i_err " + i_err);	
		return i_err;
	}
	
	/**
	 * Checks run in order: controller, media style 0 or 1, codec style equal to the one given to
	 * create_ex, then state 2 or more. For example, after create with codec 1, setDisplay(2, ...)
	 * logs and returns.
	 */
	public void setDisplay(int i_codec, SurfaceHolder sh, int i_width, int i_height, int i_angle)
	{
		if(sh != null)
			LogDebug.i(TAG, "setDisplay i_nCodecStyle " + i_codec + " holder " + sh.hashCode());
		else
			LogDebug.i(TAG, "setDisplay i_nCodecStyle " + i_codec + " holder null ");
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "setDisplay contrl null");
			return;
		}
		
		if((m_nMediaStyle != 0) &&
				(m_nMediaStyle != 1))
		{
			LogDebug.i(TAG, "m_nMediaStyle is not player or not edit " + m_nMediaStyle);
			return;
		}
		if(m_nCodecStyle != i_codec)
		{
			LogDebug.i(TAG, "20150616 setDisplay m_nCodecStyle " + m_nCodecStyle + " != i_nCodecStyle " + i_codec);
			return;
		}
		int m_cur_state = get_state();
		if(m_cur_state < 2)
		{
			LogDebug.e(TAG, "setDisplay state return " + m_state);
			return;
		}
		m_contrl.setDisplay(sh, i_width, i_height, i_angle);
		LogDebug.i(TAG, "setDisplay end");
	}
	
	/**
	 * Same checks as setDisplay, but hands the controller a Surface instead of a holder.
	 */
	public void setSurface(int i_codec, Surface sh, int i_width, int i_height, int i_angle)
	{
		if(sh != null)
			LogDebug.i(TAG, "setDisplay i_nCodecStyle " + i_codec + " surface " + sh.hashCode());
		else
			LogDebug.i(TAG, "setDisplay i_nCodecStyle " + i_codec + " surface null ");
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "setDisplay contrl null");
			return;
		}
		
		if((m_nMediaStyle != 0) &&
				(m_nMediaStyle != 1))
		{
			LogDebug.i(TAG, "m_nMediaStyle is not player or not edit " + m_nMediaStyle);
			return;
		}
		if(m_nCodecStyle != i_codec)
		{
			LogDebug.i(TAG, "20150616 setDisplay m_nCodecStyle " + m_nCodecStyle + " != i_nCodecStyle " + i_codec);
			return;
		}
		int m_cur_state = get_state();
		if(m_cur_state < 2)
		{
			LogDebug.e(TAG, "setDisplay state return " + m_state);
			return;
		}
		m_contrl.setSurface(sh, i_width, i_height, i_angle);
		LogDebug.i(TAG, "setDisplay end");
	}
	
	/**
	 * Returns -1 without a controller or before state 2.
	 */
	public int getSoundIdx()
	{
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "getSoundIdx contrl null");
			return -1;
		}
		
		int m_cur_state = get_state();
		if(m_cur_state < 2)
		{
			LogDebug.e(TAG, "getSoundIdx state err " + m_state);
			return -1;
		}	
		int i_index = m_contrl.getSoundIdx();		
		return i_index;
	}
	
	/**
	 * Returns null without a controller or before state 2.
	 */
	public String getMediaInfo()
	{
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "getSoundIdx contrl null");
			return null;
		}
		
		int m_cur_state = get_state();
		if(m_cur_state < 2)
		{
			LogDebug.e(TAG, "getSoundIdx state err " + m_state);
			return null;
		}	
		String i_info = m_contrl.getMediaInfo();		
		return i_info;
	}
	
	/**
	 * Needs state 4 or more, set once rendering has started, and returns 0 otherwise.
	 */
	public int ScreenShot(String path)
	{
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "ScreenShot contrl null");
			return 0;
		}
		
		int m_cur_state = get_state();
		if(m_cur_state < 4)
		{
			LogDebug.e(TAG, "ScreenShot state err " + m_state);
			return 0;
		}	
		int i_index = m_contrl.ScreenShot(path);		
		return i_index;
	}
	
	/**
	 * Same state-4 rule as ScreenShot, with 0 returned when refused.
	 */
	public int RecVideo(String path)
	{
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "RecVideo contrl null");
			return 0;
		}
		
		int m_cur_state = get_state();
		if(m_cur_state < 4)
		{
			LogDebug.e(TAG, "RecVideo state err " + m_state);
			return 0;
		}	
		
		int isOK = m_contrl.RecVideo(path);		
		return isOK;
	}
	
	/**
	 * Needs state 2 or more and the outside listener's consent. FirstStartProc then runs the
	 * one-time seek and state change.
	 */
	public void start()
	{
		LogDebug.i(TAG, "start");
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "start contrl null");
			return;
		}
		int m_cur_state = get_state();
		if(m_cur_state < 2)
		{
			LogDebug.e(TAG, "start state err " + m_state);
			return;
		}
		if(!m_uictrlisten.onCtrlIsCanStart())
		{
			LogDebug.e(TAG, "onCtrlIsCanStart false no start!");
			return;
		}
		m_contrl.start();
		FirstStartProc();
		LogDebug.i(TAG, "start end");
		return;
	}
	
	/**
	 * Runs once per create. For codec style 2 it seeks to the start time saved by setDataSource;
	 * for example, start_time 5000 gives seekTo(5000), after which the saved time is zeroed. It
	 * then sets state 3, unless a state 4 was already set in onCtrlPrepared for style 2.
	 */
	private void FirstStartProc()
	{
		if(m_bIsFirstStart)
		{
			if(m_nCodecStyle == 2)
			{
				m_contrl.seekTo(m_nRecordTime);
				m_nRecordTime = 0;
			}
			if(get_state() != 4)
				set_state(3);
			m_bIsFirstStart = false;
		}
	}
	
	/**
	 * Does not change the state, so state-based guards act the same while paused.
	 */
	public void pause()
	{
		LogDebug.i(TAG, "pause");
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "pause contrl null");
			return;
		}
		int m_cur_state = get_state();
		if(m_cur_state < 2)
		{
			LogDebug.e(TAG, "pause state err " + m_state);
			return;
		}
		m_contrl.pause();
		LogDebug.i(TAG, "pause end");
		return;
	}	
	
	/**
	 * Passes the status to the controller only after prepare (state 2 or more).
	 */
	public void io_proc(int io_status)
	{
		LogDebug.i(TAG, "io proc");
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "io proc contrl null");
			return;
		}
		int m_cur_state = get_state();
		if(m_cur_state < 2)
		{
			LogDebug.e(TAG, "io proc state err " + m_state);
			return;
		}
		m_contrl.io_proc(io_status);
		LogDebug.i(TAG, "io proc end");
		return;
	}
	
	/**
	 * Returns -1 without a controller or before state 2.
	 */
	public int getDuration()
	{
		if(m_contrl == null)
		{
			return -1;
		}
		int m_cur_state = get_state();
		if(m_cur_state < 2)
		{
			return -1;
		}
		int i_dur = m_contrl.getDuration();
		return i_dur;
	}
	
	/**
	 * Unlike getDuration, needs state 4 or more, so it returns -1 until rendering has started.
	 */
	public int getCurrentPosition()
	{
		if(m_contrl == null)
		{
			return -1;
		}		
		int m_cur_state = get_state();
		if(m_cur_state < 4)
		{
			return -1;
		}
		int i_curt = m_contrl.getCurrentPosition();
		return i_curt;
	}
	
	/**
	 * Returns 0 without a controller or before state 2.
	 */
	public int ThumbNum()
	{
		if(m_contrl == null)
		{
			return 0;
		}		
		int m_cur_state = get_state();
		if(m_cur_state < 2)
		{
			return 0;
		}
		int i_th = m_contrl.ThumbNum();
		return i_th;
	}
	
	/**
	 * Refused below state 4; the seek done at first start uses m_contrl directly and skips this
	 * check.
	 */
	public void seekTo(int msec)
	{
		LogDebug.i(TAG, "seekTo");
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "seekTo contrl null");
			return;
		}		
		int m_cur_state = get_state();
		if(m_cur_state < 4)
		{
			LogDebug.e(TAG, "seekTo state err " + m_state);
			return;
		}		
		m_contrl.seekTo(msec);
		LogDebug.i(TAG, "seekTo end");
	}
	
	/**
	 * Same state-4 rule as seekTo; the flag is passed to the controller unchanged.
	 */
	public void seekToEx(int msec, int flag)
	{
		LogDebug.i(TAG, "seekToEx");
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "seekToEx contrl null");
			return;
		}		
		int m_cur_state = get_state();
		if(m_cur_state < 4)
		{
			LogDebug.e(TAG, "seekTo state err " + m_state);
			return;
		}		
		m_contrl.seekToEx(msec, flag);
		LogDebug.i(TAG, "seekToEx end");
	}
	
	/**
	 * Returns 0 without a controller or before state 2.
	 */
	public int getVideoWidth()
	{
		LogDebug.i(TAG, "getVideoWidth");
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "seekTo contrl null");
			return 0;
		}		
		int m_cur_state = get_state();
		if(m_cur_state < 2)
		{
			LogDebug.e(TAG, "seekTo state err " + m_state);
			return 0;
		}
		int i_wid = m_contrl.getVideoWidth();
		return i_wid;
	}
	
	/**
	 * Returns 0 without a controller or before state 2.
	 */
	public int getVideoHeight()
	{
		LogDebug.i(TAG, "getVideoHeight");
		if(m_contrl == null)
		{
			LogDebug.e(TAG, "seekTo contrl null");
			return 0;
		}		
		int m_cur_state = get_state();
		if(m_cur_state < 2)
		{
			LogDebug.e(TAG, "seekTo state err " + m_state);
			return 0;
		}
		int i_hei = m_contrl.getVideoHeight();
		return i_hei;
	}
	
	/**
	 * Sets state 0 only when a controller exists. The controller and listener are kept, so
	 * setDataSource can follow directly.
	 */
	public void stop()
	{
		LogDebug.i(TAG, "stop");
		if(m_contrl != null)
		{
			m_contrl.stop();
			set_state(0);
		}
		LogDebug.i(TAG, "stop end");
		return;
	}
	
	/**
	 * Like stop, but also clears the sync timer, even when no controller exists.
	 */
	public void reset()
	{
		LogDebug.i(TAG, "reset");
		if(m_contrl != null)
		{
			m_contrl.reset();
			LogDebug.i(TAG, "reset enter! set idle state");
			set_state(0);
		}
		if(m_sync_time != null)
		{
			m_sync_time.reset();
		}
		LogDebug.i(TAG, "reset end");
		return;
	}
	
	/**
	 * After release, m_sync_time is null, so get_gift_sync_time and the cap_aac and cap_h264 paths
	 * would fail on it. create_ex will, however, make a new controller and sync time. Capture and query objects
	 * are not released here.
	 */
	public void release()
	{
		LogDebug.i(TAG, "release");
		if(m_contrl != null)
		{
			m_contrl.release();
			set_state(0);
			m_uictrlisten = null;
			m_contrl = null;
		}
		if(m_sync_time != null)
		{
			m_sync_time.release();
			m_sync_time = null;
		}
		LogDebug.i(TAG, "release end");
		return;
	}	
	
	/**
	 * Only in state 0, and only with a listener set, asks that listener to open the player with
	 * the holder; the codec argument is not used.
	 */
	public void surfaceCreated(int i_codec, SurfaceHolder holder)
	{
		int state = get_state();
		if(state == 0 &&
				m_uictrlisten != null)
		{
			m_uictrlisten.onCtrlPlayerOpen(holder);		
		}
	}
	
	/**
	 * Callback adapter given to the controller. It updates m_state where a callback marks a stage,
	 * then forwards to the current outside listener.
	 */
	private ControlInterf m_playCtrlisten = new ControlInterf() {
		
		@Override
		public void onCtrlPrepared()
		{			
			LogDebug.i(TAG, "20161010 set state prepared!");
			// State 2 is set before notifying the listener, so calls made from its onCtrlPrepared
			// already pass guards that need state 2.
			set_state(2);
			if(m_uictrlisten != null)
				m_uictrlisten.onCtrlPrepared();			
		
			// Codec styles 1 and 2 report a size of 0 by 0 as soon as prepare is done.
			if (m_nCodecStyle == 1 ||
			    m_nCodecStyle == 2) {

				if (m_uictrlisten != null)
					m_uictrlisten.onCtrlVideoSizeChanged(0, 0);

				if (m_nCodecStyle == 2) {

					// Style 2 goes straight to state 4, and FirstStartProc then leaves that state
					// in place.
					set_state(4);
					if (m_uictrlisten != null) {
						// report video rendering start on old platforms
						if (Build.VERSION.SDK_INT < 17)
							m_uictrlisten.onCtrlInfo(3, 0);
					}
				}
			}
		}
		@Override
		public void onCtrlCompletion()
		{
			if(m_uictrlisten != null)
				m_uictrlisten.onCtrlCompletion();
		}	
		
		@Override
		public void onCtrlBufferingUpdate(int percent) 
		{			
			if(m_uictrlisten != null)
				m_uictrlisten.onCtrlBufferingUpdate(percent);
		}
		
		@Override
		public boolean onCtrlInfo(int what, int extra) 
		{
			// With no listener, returns true and the state is left unchanged, even for code 3.
			if(m_uictrlisten == null)
				return true;
		
			// 3: video rendering started
			if(what == 3)
			{
				set_state(4);
			}
			
			return m_uictrlisten.onCtrlInfo(what, extra);
		}
		
		@Override
		public boolean onCtrlError(int what, int extra) 
		{
			// With no listener, the error is not recorded in the state.
			if(m_uictrlisten == null)
				return true;			

			// State 5 is above 4, so the numeric guards still let calls through after an error.
			set_state(5);
			return m_uictrlisten.onCtrlError(what, extra);
		}
		
		@Override
		public void onCtrlSeekComplete() 
		{			
			if(m_uictrlisten != null)
				m_uictrlisten.onCtrlSeekComplete();
		}
		
		@Override
		public void onCtrlVideoSizeChanged(int width, int height) 
		{
			if(m_uictrlisten != null)
				m_uictrlisten.onCtrlVideoSizeChanged(width, height);
		}

		@Override
		public boolean onCtrlIsCanStart()
		{
			// When the controller asks whether it may start, the answer is false while no listener
			// is set.
			if(m_uictrlisten == null)
				return false;
			return m_uictrlisten.onCtrlIsCanStart();
		}
		
		@Override
		public void onCtrlPlayerOpen(SurfaceHolder holder) 
		{			
			if(m_uictrlisten != null)
				m_uictrlisten.onCtrlPlayerOpen(holder);
		}
		
		@Override
		public void onCtrlSubtileInfo(int idx, int width, int height, int usrcount)
		{			
			if(m_uictrlisten != null)
				m_uictrlisten.onCtrlSubtileInfo(idx, width, height, usrcount);
		}	
		
		@Override
		public void onCtrlMp4EditInfo(int op, int cur_state, long ll_doing, long ll_total)
		{			
			if(m_uictrlisten != null)
				m_uictrlisten.onCtrlMp4EditInfo(op, cur_state, ll_doing, ll_total);
		}
	};
}
