/*
 * Wraps an EngineCon object behind the AbstractPlayer API and relays its notifications to a
 * ControlInterf listener. init checks the play and codec styles and binds EventHandler to a
 * looper, setDataSource creates the engine and registers m_Listener, and prepareAsync loads the
 * stored url. m_Listener turns engine notifications into Messages, so the listener callbacks run
 * on the handler's looper thread. MediaState flags are shared by the caller's thread, m_Listener
 * and EventHandler: pri_just_err needs an engine and no error flag, while is_can_proc also needs
 * the prepared flag. init must run first, then setDataSource and prepareAsync, and start only
 * after onCtrlPrepared or a zero return from capture_sync_wait.
 */
package com.ixnovia.player;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.interf.ControlInterf;
import com.interf.PlayListener;
import com.ralrito.core.EngineCon;
import com.ralrito.utils.LogDebug;

import java.nio.ByteBuffer;

public class PlayerEngine extends AbstractPlayer
{ 
	private static final String TAG						= "Player";
	/**
	 * Sent as arg1 of a MEDIA_INFO message when the engine reports notify type 10 with value 1
	 * (start) or 0 (end).
	 */
	public static final int MEDIA_INFO_BUFFERING_START	= 701;
	public static final int MEDIA_INFO_BUFFERING_END 	= 702;
	/**
	 * Handler code for informational events, which are passed on unchanged to onCtrlInfo as arg1
	 * and arg2.
	 */
	private static final int MEDIA_INFO 				= 200;
	/**
	 * Set by set_start_time in setDataSource; stat_time logs the milliseconds elapsed since this
	 * value.
	 */
	private 			 long m_starttime				= 0;    
	/**
	 * Never changed in this class, so the timing logs in set_start_time and stat_time always run.
	 */
	private 			 boolean m_bIsDebug				= true;
	/**
	 * Both styles are stored by init only after check_param accepts them; prepare, RegListener and
	 * stx_is_hw read them later.
	 */
	private 			 int m_nMediaStyle				= 0;
	private 			 int m_nCodecStyle				= 0;
	EventHandler 		mEventHandler 					= null;
	private EngineCon    m_media						= null;
	MediaState 			m_mediastate					= null;
	private ControlInterf m_ctrlistener 				= null;
	/**
	 * Written through setCurState; within this class only stop reads it back, and only for a log
	 * line.
	 */
	private 			 int mCurrentState				= STATE_PLAYER_IDLE;
	mediaInfo  			m_mediaInfo						= null;

	/**
	 * Each transition assigns exactly one of these constants, so the values are never combined as
	 * bit flags.
	 */
	private final static int STATE_PLAYER_STATE_ERROR 	=  0;
	private final static int STATE_PLAYER_IDLE 			=  1;
	private final static int STATE_PLAYER_INITIALIZED 	=  2;
	private final static int STATE_PLAYER_PREPARING 	=  4;
	private final static int STATE_PLAYER_PREPARED		=  8;
	private final static int STATE_PLAYER_STARTED 		= 16;
	private final static int STATE_PLAYER_PAUSED 		= 32;
	private final static int STATE_PLAYER_STOPPED 		= 64;
	
	/**
	 * Keeps the url and attribute strings given to setDataSource, so prepareAsync and the
	 * loop-reload message 13 can load them again.
	 */
	class mediaInfo
	{
		String m_url;
		String m_attr;
	}

	private void setCurState(int state)
	{  
		mCurrentState 	=	state;
	}
	private int   getCurState()
	{
		return mCurrentState;
	}
	
	/**
	 * Carries the NotifySubtitle arguments in msg.obj to case 15 of EventHandler.
	 */
	class SubTitleInfo
	{
		int nType;
		int nStreamIdx;
		int nMsgType;
		int nMsgErr;
	}
	
	/**
	 * Carries the NotifyEditInfo arguments in msg.obj to case 16 of EventHandler.
	 */
	class mp4editinfo
	{
		int  nType;
		int  nId;
		long wParam;
		long lParam;
	}

	/**
	 * Message.what codes shared by m_Listener and EventHandler; codes 13, 15 and 16 are written as
	 * literals at both ends.
	 */
	private static final int MEDIA_PREPARED 				= 1;
	private static final int MEDIA_PLAYBACK_COMPLETE 		= 2;
	private static final int MEDIA_BUFFERING_UPDATE 		= 3;
	private static final int MEDIA_SET_VIDEO_SIZE 			= 5;
	private static final int MEDIA_ERROR 					= 100;


	/**
	 * m_mediastate stays null here, so init must run before any method that reads the MediaState
	 * flags.
	 */
	public PlayerEngine()
	{
		m_starttime = 0;
		mEventHandler = null;
		m_media = null;
		setCurState(STATE_PLAYER_IDLE);
	}

	/**
	 * Returns false until the prepared flag is set, and also once an error is flagged.
	 */
	public boolean isPlaying() 
	{

		if(!is_can_proc())
		{ 
			return false;
		}
		return m_media.IsPlaying();
		
	}
	
	private boolean stx_is_hw()
	{
		// codec style 1 is hardware decoding
		return m_nCodecStyle == 1;
	}
	
	/**
	 * Returns 0 or -1. A soft codec (0) accepts any media style. Example: styles (3, 1) on API 17
	 * fail, because JELLY_BEAN_MR2 is 18; styles (2, 1) fail on any API level.
	 */
	private int check_param(int i_playStyle, int i_playCoreStyle)
	{
		// codec style: 0 soft, 1 hw
		if(i_playCoreStyle != 0 && i_playCoreStyle != 1)
		{
			LogDebug.e(TAG, "i_playCoreStyle fail" + i_playCoreStyle);
			return -1;
		}
		
		if(1 == i_playCoreStyle)
		{
			// hw only supports media styles 0 and 3
			if(i_playStyle != 0 && i_playStyle != 3)
			{
				LogDebug.e(TAG, "hw no support mediastyle: " + i_playStyle);
				return -1;
			}
			if(i_playStyle == 0)
			{
				// Media style 0 on hardware needs API 16 or later.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				{
					LogDebug.e(TAG, "hw player no support hw+ version: "  + Build.VERSION.SDK_INT);
					return -1;
				}
			}
			else if(i_playStyle == 3)
			{
				// Media style 3 on hardware needs API 18 or later.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
				{
					LogDebug.e(TAG, "hw player no support hw+ version: "  + Build.VERSION.SDK_INT);
					return -1;
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Returns 0 on success and -1 on any failure. A failure sets the error state and the
	 * MediaState error flag, so pri_just_err and is_can_proc refuse later calls. Each call creates
	 * a new MediaState and drops any flags from before.
	 */
	@Override
	public int init(ControlInterf i_ctrlisten, int i_playStyle, int i_playCoreStyle) 
	{
		int i_err 								= -1;
		setCurState(STATE_PLAYER_IDLE);
		m_mediastate  							= new MediaState();
		// Each failure leaves the labeled block with i_err nonzero, so the shared error handling
		// below runs once.
		init:
		{
			if(null == m_mediastate) 
			{
				LogDebug.e(TAG, "m_mediastate fail");
				break init;
			}
	 
			i_err 									= check_param(i_playStyle, i_playCoreStyle);
			if(i_err < 0)
			{
				LogDebug.e(TAG, "check_param fail");
				break init;
			}
			
			// The styles are stored only after validation, so a rejected call keeps the previous
			// values.
			m_nMediaStyle							= i_playStyle;
			m_nCodecStyle							= i_playCoreStyle;
			if(i_ctrlisten == null)
			{
				LogDebug.e(TAG, "i_ctrlisten null");
				i_err 								= -1;
				break init;
			}
			m_ctrlistener 							= i_ctrlisten;
			
			//noticemsg need run thread, use for main thread
			Looper looper;
			// Binds the handler to the calling thread's looper if it has one, otherwise to the
			// main looper; all listener callbacks then run on that thread.
			if ((looper = Looper.myLooper()) != null) 
			{
				mEventHandler 						= new EventHandler(this, looper);
			} 
			else if ((looper = Looper.getMainLooper()) != null) 
			{
				mEventHandler 						= new EventHandler(this, looper);
			} 
			else 
			{
				mEventHandler 						= null;
				i_err 								= -1;
				break init;
			}
			
			m_mediaInfo								= new mediaInfo();
			if(null == m_mediaInfo)
			{
				LogDebug.e(TAG, "playinfo fail");
				i_err 								= -1;
				break init;
			}
			
			setCurState(STATE_PLAYER_INITIALIZED);

			i_err 									= 0;
		}

		if(0 != i_err) 
		{
			setCurState(STATE_PLAYER_STATE_ERROR);
			if(null != m_mediastate)
			{
				m_mediastate.stx_set_err(true);
			}
		}

		return i_err;
	}
	
	/**
	 * Called by stop and, through reset_all_val, by setDataSource; it tolerates a null
	 * m_mediastate, as after release.
	 */
	private void reset_val()
	{
		if(null != m_mediastate)
		{
			m_mediastate.reset_state();			
		}
	}	
	
	/**
	 * Reads m_mediaInfo, which init creates, so it must not run after a failed init or after
	 * release.
	 */
	private void reset_all_val()
	{
		m_mediaInfo.m_url  						= "";
		m_mediaInfo.m_attr 						= "";
		reset_val();
	}	
	
	/**
	 * Marks the error state at once on the calling thread, then posts MEDIA_ERROR with arg2 left
	 * at 0. The handler reports only the first such message to the listener.
	 */
	final void send_err(int i_err)
	{
		setCurState(STATE_PLAYER_STATE_ERROR);
		if(null != m_mediastate)
		{
			m_mediastate.stx_set_err(true);		
		}
		if (null != mEventHandler)
		{
			Message msg 						= mEventHandler.obtainMessage();
			msg.what 							= MEDIA_ERROR;
			msg.arg1 							= i_err;
			mEventHandler.sendMessage(msg);
		}
	}
	/**
	 * An empty url is reported through send_err with -1. The engine is created only once and
	 * reused for later sources. The state becomes PREPARING only if InternalplayInit succeeds and
	 * RegListener returns 0.
	 */
	@Override
	public void setDataSource(String url, String attr, int isren) 
	{
		
		int i_err 								= -1;
		check_read:
		{
			if("".equals(url))
			{
				break check_read;
			}
			
			// The timing starts here, so the "play ready" and "play success" logs measure from the
			// moment the source was set.
			set_start_time();
			this.reset_all_val();
	
			if(null == m_media)
			{
					
				m_media 							= new EngineCon();
				if(null == m_media)
				{
					LogDebug.e(TAG, "Player Core Constructor fail");
					break check_read;
				}
			}
			
			m_mediaInfo.m_url  						= url;
			m_mediaInfo.m_attr 						= attr;

			// If engine initialisation fails, i_err keeps -1 and the source is reported as an
			// error.
			if(!m_media.InternalplayInit(m_nCodecStyle))
			{
				LogDebug.e(TAG, "Player init fail");
			}
			else
			{
				i_err 								= m_media.RegListener(m_Listener, m_nMediaStyle, m_nCodecStyle);
				if(i_err < 0)
				{
					LogDebug.e(TAG, "Player RegListener fail");
				}
				else
				{
					setCurState(STATE_PLAYER_PREPARING);
				}
			}
		}
		
		if(i_err != 0)
		{
			send_err(i_err);
		}
	}
	
	/**
	 * Checks only the error flag and the engine, not the prepared flag, so the capture, audio and
	 * KTV calls can run before preparation finishes. It reads m_mediastate, so init must have run.
	 */
	private int pri_just_err()
	{
		if(m_mediastate.stx_is_err())
		{
			LogDebug.e(TAG, "have err prepareAsync direct return");
			return -1;
		}
		
		if(null == m_media)
		{
			LogDebug.e(TAG, "m_media null");
			return -1;
		}
		
		return 0;
	}
	
	@Override
	public int getSoundIdx() 
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return -1;
		}

		return m_media.GetSoundIdx();
	}
	
	/**
	 * Returns an empty string when the gate fails.
	 */
	@Override
	public String getMediaInfo()
	{
		String info = "";
		int err = pri_just_err();
		if(err < 0)
		{
			return info;
		}

		return m_media.GetAVInfo();
	}

	@Override
	public int ScreenShot(String filePath) 
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return err;

		}
		return m_media.ScreenShot(filePath);
	}
	
	@Override
	public int cap_aac(ByteBuffer buf, int len, int offset, long ptsTime, int flush) 
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return err;
		}
		return m_media.capAAC(buf, len, offset, ptsTime, flush);
	}
	
	@Override
	public int cap_yuv(byte[] buf, int w, int h, int flush, long ptsTime) 
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return err;
		}
		return m_media.capYUV(buf, w, h, flush, ptsTime);
	}	
	
	@Override
	public int first_cap(int w, long pos)
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return err;
		}
		return m_media.firstCap(w, pos);
	}
	
	@Override
	//write面向cap的底层接口统一提供，方便调用
	public int cap_rgb(ByteBuffer buf,  int w, int h, long ptsTime, int flush)
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return err;
		}
		return m_media.capRGB(buf, w, h, ptsTime, flush);
	}
	@Override
	public int cap_h264(ByteBuffer buf, int len, long dts, long pts, int flag)
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return err;
		}
		return m_media.capH264(buf,len,dts,pts,flag);
	}	
	@Override
	public int set_logo(ByteBuffer rgb,int logo_width, int logo_height,int slogo_x,int slogo_y)
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return err;
		}
		//write watermark logo				
		LogDebug.i(TAG,"20161010 player engine set logo");
		return m_media.setLogo(rgb,logo_width,logo_height,slogo_x,slogo_y);
	}
	@Override
	public int cap_eof()
	{
		//Cap模式下结束写入
		int err = pri_just_err();
		if(err < 0)
		{
			return err;
		}
		return m_media.capEOF();
	}

	@Override
	public int RecVideo(String path) 
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return err;
		}
		return m_media.RecVideo(path);
	}
	
	@Override
	public int get_item_idx()
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return err;
		}
		return m_media.get_item_idx();
	}
	
	@Override
	public int beginKTV(String path, int maxT, long mute)
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return err;
		}
		return m_media.beginKTV(path, maxT, mute);
	}	

	@Override
	public int endKTV()
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return err;
		}
		return m_media.endKTV();
	}
	
	@Override
	public int audSetFlag(int flag)
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return err;
		}
		return m_media.audSetFlag(flag);
	}
	
	/**
	 * Returns 0 rather than a negative code when the gate fails, and so does audGetDur.
	 */
	@Override
	public long audGetCurrent()
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return 0;
		}
		return m_media.audGetCurrent();
	}
	@Override
	public long audGetDur()
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return 0;
		}
		return m_media.audGetDur();
	}
	@Override
	public int audSetTone(float tone)
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return err;
		}
		return m_media.audSetTone(tone);
	}
	@Override
	public int audSetScale(float scaleX, float scaleY)
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return err;
		}
		return m_media.audSetScale(scaleX, scaleY);
	}	
	/**
	 * Returns -1 when the gate fails.
	 */
	@Override
	public long QueryVidPts()
	{
		int err = pri_just_err();
		if(err < 0)
		{
			return -1;
		}
		return m_media.QueryVidPts();
	}

	/**
	 * Any nonzero result, including a failed gate, goes to send_err and puts the player into the
	 * error state.
	 */
	@Override
	public void updateParam(String attr)
	{
		int i_err 								= -1;
		write:
		{
			i_err 								= pri_just_err();
			if(i_err < 0)
			{
				break write;
			}		
			i_err 								= m_media.updateParam(attr);
		}
	
		if(i_err != 0)
		{
			send_err(i_err);
		}
	}
	
	/**
	 * A zero return here only means the load was issued. Preparation completes when notify type 2
	 * arrives and EventHandler calls onCtrlPrepared.
	 */
	@Override
	public void prepareAsync() 
	{
		int i_err 								= -1;
		prepare:
		{
			i_err 								= pri_just_err();
			if(i_err < 0)
			{
				break prepare;
			}	
			
			if("".equals(m_mediaInfo.m_url))
			{
				LogDebug.e(TAG, "url is empty fail");
				i_err 							= -1;
				break prepare;
			}
			
			i_err 								= prepare(m_mediaInfo.m_url, m_mediaInfo.m_attr);
			if(i_err != 0)
			{
				LogDebug.e(TAG, "open url fail");
			}
			

		}
	
		if(i_err != 0)
		{
			send_err(i_err);
		}
		
	}

	/**
	 * Polls every 1 ms on the caller's thread until the error flag or the send-prepare flag is
	 * set. On the send-prepare flag it runs the same steps as the MEDIA_PREPARED handler. There is
	 * no time limit: an interrupt also ends the wait and returns 0, and the elapsed time is
	 * logged.
	 */
	@Override
	public int capture_sync_wait()
	{
		long tick 							= 	System.currentTimeMillis();
		int 	i_err 						= 	0;
		
		wait_ok:
		{
			while(true)
			{
				boolean err = m_mediastate.stx_is_err();
				boolean mediareproc = m_mediastate.stx_is_send_prepare();
				if(err)
				{
					i_err 					= -1;
					break wait_ok;
				}
				
				if(mediareproc) /*await the data stream return*/
				{
					setCurState(STATE_PLAYER_PREPARED);
					m_media.GetMediaInfo();
					LogDebug.i(TAG, " getmediainfo end");
					m_mediastate.stx_set_prepare(true);
					m_ctrlistener.onCtrlPrepared();
					break wait_ok;
				}
				
				try 
				{
					Thread.sleep(1);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
					break wait_ok;
				}
			}
		}
		
		long diff = System.currentTimeMillis() - tick;
		LogDebug.i(TAG, "capture_sync_wait diff " + diff  + " i_err " + i_err);

		return i_err;
	}
	
	/**
	 * Note the argument order: attr is passed first and uri second. Example: media style 5 calls
	 * LoadUrl(attr, uri), while style 0 calls LoadPre(attr, uri).
	 */
	private int prepare(String uri, String attr)
	{
		int i_err = 0;
		// media styles 5 and 6 load the url directly, others preload
		if(m_nMediaStyle == 5 ||
				m_nMediaStyle == 6)
		{
			i_err = m_media.LoadUrl(attr, uri);
			if(i_err < 0)
			{
				LogDebug.e(TAG, "Player LoadUrl fail");
			}
		}
		else
		{
			i_err = m_media.LoadPre(attr, uri);
			if(i_err < 0)
			{
				LogDebug.e(TAG, "Player LoadPre fail");
			}
		}

		return i_err;
	}
	
	/**
	 * True only when the engine exists, the prepared flag is set and no error is flagged. The
	 * prepared flag is set only by the MEDIA_PREPARED handler or by capture_sync_wait.
	 */
	private boolean is_can_proc()
	{
		boolean pre_proc = false;
		if(null != m_media)
		{
			if(!m_mediastate.stx_is_prepare())
			{
				LogDebug.e(TAG, "Player is can proc player no prepare, false");
			}
			else if(m_mediastate.stx_is_err())
			{
				LogDebug.e(TAG, "have err, false");
			}		
			else
			{
				pre_proc = true;
			}
		}

		return pre_proc;
	}


	/**
	 * A call made before preparation is ignored without any report; a nonzero Play result goes to
	 * send_err.
	 */
	@Override
	public void start() 
	{
		start_proc:
		{
			if(!is_can_proc())
			{
				break start_proc;
			}
			
			int errcode = m_media.Play();
			if(errcode == 0)
			{
				setCurState(STATE_PLAYER_STARTED);
			}
			else
			{
				send_err(errcode);
			}
		}
	}

	/**
	 * Returns -1 while the player cannot process calls.
	 */
	@Override
	public int getCurrentPosition() 
	{
		int curpos = -1;
		if(!is_can_proc())
		{ 
			return curpos;
		}
		
		curpos = m_media.getpos();
		
		return curpos;
	}
	/**
	 * Returns 0 while the player cannot process calls.
	 */
	@Override
	public int ThumbNum()
	{
		if(!is_can_proc())
		{ 
			return 0;
		}
		
		return m_media.ThumbNum();
	}
	/**
	 * The state becomes PAUSED only when the engine returns 0.
	 */
	@Override
	public void pause()
	{
		pause_proc:
		{
			if(!is_can_proc())
			{ 
				break pause_proc;
			}
			
			int errcode = m_media.Pause();
			if(errcode != 0)
			{
				send_err(errcode);
			}
			else
			{
				setCurState(STATE_PLAYER_PAUSED);
			}
		}
	}
	
	/**
	 * A nonzero engine result goes to send_err; the player state is not changed.
	 */
	@Override
	public void io_proc(int style)
	{
		io_proc:
		{
			if(!is_can_proc())
			{ 
				break io_proc;
			}
			
			int errcode = m_media.ioproc(style);
			if(errcode != 0)
			{
				send_err(errcode);
			}
		}
		
	}

	@Override
	public int getDuration() 
	{
		int ntime = -1;
		if(!is_can_proc())
		{ 
			return ntime;
		}
		
		ntime = m_media.getdur();
		
		return ntime;
	}

	/**
	 * The engine's result is ignored and the state is not changed; the call is a no-op before
	 * preparation.
	 */
	@Override
	public void seekTo(int msec) 
	{
		seek_proc:
		{
			if(!is_can_proc())
			{ 
				break seek_proc;
			}
			m_media.SeekTo(msec);
		}
	}
	@Override
	public void seekToEx(int msec, int end) 
	{
		seek_proc:
		{
			if(!is_can_proc())
			{ 
				break seek_proc;
			}
			m_media.SeekToEx(msec,end);
		}
	}	

	/**
	 * SetDone runs first, then all queued handler messages are removed, so callbacks from this run
	 * are dropped. The stop flag is set last, which makes any later loop-reload message 13 do
	 * nothing. It needs mEventHandler and m_mediastate to be non-null.
	 */
	private int PlayerDoneProc()
	{
		LogDebug.i(TAG,  "Setdone");
		int errCode = m_media.SetDone();
		LogDebug.i(TAG,  "Setdone end");
		
		//remove all msg
		mEventHandler.removeCallbacksAndMessages(null);
		LogDebug.i(TAG,  "remove all msg");
		
		m_mediastate.stx_set_stop(true);

		return errCode;
	}

	/**
	 * Runs only if an engine exists, and it also runs when the state is IDLE, which is only
	 * logged. The engine is kept, so the next setDataSource reuses it.
	 */
	@Override
	public void stop() {
		if(m_media != null)
		{
			if(getCurState() == STATE_PLAYER_IDLE)
			{
				LogDebug.i(TAG,  "have stopped");
			}
			PlayerDoneProc();
			reset_val();
			setCurState(STATE_PLAYER_STOPPED);
		}
	
	}

	/**
	 * Ends in IDLE even when there is no engine to stop.
	 */
	@Override
	public void reset() {
		stop();
		setCurState(STATE_PLAYER_IDLE);
	}

	/**
	 * On the hardware path the holder is passed directly, even when null and even before
	 * preparation. On the soft path the player must be prepared, and a null holder detaches the
	 * surface.
	 */
	@Override
	public void setDisplay(SurfaceHolder sh,int format,int width,int height) 
	{
		if(stx_is_hw())
		{
			if(m_media != null) //case hw must can set surface null
			{
			     m_media.setDisplay(sh);
			}
		}
		else
		{
			if(!is_can_proc())
			{ 
				return;
			}
	
			if(null == sh)
			{
			     m_media.DetachSurface();
			}
			else
			{
				Surface surface = sh.getSurface();
			     m_media.SetSurface(surface, format, width, height);
			}	
		}
	}
	/**
	 * Same split as setDisplay, but it takes a Surface directly.
	 */
	@Override
	public void setSurface(Surface surface,int format,int width,int height) 
	{	
		if(stx_is_hw())
		{
			if(m_media != null) //case hw must can set surface null
			{	
				m_media.setSurface(surface);
			}
		}
		else
		{
			if(!is_can_proc())
			{ 
				return;
			}
		
			if(null == surface)
			{
			     m_media.DetachSurface();
			}
			else
			{
			     m_media.SetSurface(surface, format, width, height);
			}
		}
	}

	/**
	 * After release, m_mediaInfo and m_mediastate are null, so init must run again before the
	 * object can be used.
	 */
	@Override
	public void release() {
		if(m_media != null)
		{
			stop();
			m_ctrlistener = null;
			m_media = null;
		}
		m_mediaInfo = null;
		m_mediastate = null;
		
		return;
	}

	/**
	 * Returns 0 while the player cannot process calls, and so does getVideoHeight.
	 */
	@Override
	public int getVideoWidth() 
	{
		if(!is_can_proc())
		{ 
			return 0;
		}
		int width = m_media.width();
		
		return width;
	}

	@Override
	public int getVideoHeight() 
	{
		if(!is_can_proc())
		{ 
			return 0;
		}
		int height = m_media.height();
		
		return height;
	}

	/**
	 * Looping is not stored here; isLooping below always returns false.
	 */
	public void setLooping(boolean looping) 
	{
	}

	public boolean isLooping() 
	{ 
		return false;
	}
	
    private void set_start_time()
    {
    	if(m_bIsDebug)
    	{
    		m_starttime 									= System.currentTimeMillis();
    		LogDebug.i(TAG , "stat_time: setDataSource starttime: " + m_starttime);
    	}
    	
    	return;
    }
    
    /**
     * Example: with m_starttime 1000 and a current time of 1350, the log shows a diff time of 350.
     */
    final void stat_time(String name)
    {
    	if(m_bIsDebug)
    	{
    		long endtime 		= System.currentTimeMillis();

    		long difftime 		= endtime - m_starttime;
 
    		LogDebug.i(TAG, "stat_time: " + name + " diff time " + difftime + " curtime " + endtime +" starttime " + m_starttime);
    	}
    	
    	return;
    }
    
    /**
     * Runs on the looper chosen in init and works on the outer player's fields directly;
     * mPlayerEngine is used only for the null check below.
     */
    class EventHandler extends Handler 
	{
		private PlayerEngine mPlayerEngine;

        public EventHandler(PlayerEngine mp, Looper looper) 
        {
            super(looper);
            mPlayerEngine 							= mp;		
        }
        
		@Override
		public void handleMessage(Message msg) 
		{
			int errCode;
			
			if (null == mPlayerEngine.mEventHandler)
            {
                LogDebug.w(TAG, " handler null return");
                return;
            }
			
			switch(msg.what) 
			{
                // Apart from capture_sync_wait, this is the only place that sets the prepared
                // flag. With no listener the flag stays unset, so is_can_proc keeps refusing
                // calls.
                case MEDIA_PREPARED:
					if(null != m_ctrlistener)
					{					
						setCurState(STATE_PLAYER_PREPARED);
						m_media.GetMediaInfo();
						LogDebug.w(TAG, " getmediainfo end");
						m_mediastate.stx_set_prepare(true);
						m_ctrlistener.onCtrlPrepared();
					}
					break;
				case MEDIA_PLAYBACK_COMPLETE:
					LogDebug.i(TAG , "PLAY COMPLETE");
					if(null != m_ctrlistener)
					{
						m_ctrlistener.onCtrlCompletion();
					}
                    break;
					
                case MEDIA_BUFFERING_UPDATE:
				{
					if(null != m_ctrlistener)
					{
						m_ctrlistener.onCtrlBufferingUpdate(msg.arg1);
					}
					
				}
                    break;
					
                case MEDIA_SET_VIDEO_SIZE:
                	if(null != m_ctrlistener)
                	{
						m_ctrlistener.onCtrlVideoSizeChanged(msg.arg1, msg.arg2);
                	}
					
                    break;
					
                // Only the first error reaches onCtrlError; later errors are only logged until the
                // send-error flag is reset.
                case MEDIA_ERROR:
                    LogDebug.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    if(m_mediastate.stx_is_send_err())
                    {
                    	break;
                    }					
                    
                    m_mediastate.stx_set_send_err(true);
                    if(null != m_ctrlistener)
                    {					
                        m_ctrlistener.onCtrlError(msg.arg1, msg.arg2);
                    }
                    break;
					
                // The reload is skipped after stop or an error; a failed reload is reported as
                // onCtrlError(-1, -1).
                case 13: // loop play: reload the current url
                {
					if(m_mediastate.stx_is_stop() || m_mediastate.stx_is_err())
					{
						break;
					}
					
					errCode 					= m_media.LoadUrl(m_mediaInfo.m_attr, m_mediaInfo.m_url);
					if(errCode != 0)
					{					
						errCode 					= -1;
						m_ctrlistener.onCtrlError(errCode, errCode);
					}
                }
                
				    break;
				case MEDIA_INFO:
				{

				    if(null != m_ctrlistener)
				    {
					    m_ctrlistener.onCtrlInfo(msg.arg1, msg.arg2);
				    }
				}
				    break;
				case 15://msg_notify_subtitle
				{
					// msg.obj is always a SubTitleInfo, because NotifySubtitle is the only sender
					// of code 15.
					SubTitleInfo stInfo 							= (SubTitleInfo) msg.obj;
				    if(null != m_ctrlistener)
				    {
				    
					    m_ctrlistener.onCtrlSubtileInfo(stInfo.nType,stInfo.nStreamIdx,stInfo.nMsgType,stInfo.nMsgErr);
				    }
					LogDebug.i(TAG, "NTFY_SUBTITLE_MSG subtitle");
				}
				break;
				
				case 16://msg_notify_editinfo
				{
					mp4editinfo editInfo 							= (mp4editinfo) msg.obj;
				    if(null != m_ctrlistener)
				    {
					    m_ctrlistener.onCtrlMp4EditInfo(editInfo.nType, editInfo.nId, editInfo.wParam, editInfo.lParam);
				    }
				}
				
				    break;
								
                default:
				    break;
            }
			
			return;
		}
		
	}
    
	/**
	 * Translates engine notifications into handler messages. The prepared, play-success and
	 * complete types check and set their MediaState flag before posting, so each is sent at most
	 * once per reset of the flags.
	 */
	PlayListener m_Listener = new PlayListener() 
	{
		@Override
		public void NotifyPlayState(int i_type, int i_val) 
		{
			switch(i_type)
			{
				// The send-prepare flag is set before posting, which also ends a pending
				// capture_sync_wait.
				case 2: // prepared
					if(!m_mediastate.stx_is_send_prepare())
					{
						stat_time("play ready");
						m_mediastate.stx_set_send_prepare(true);
						Message msg 				= mEventHandler.obtainMessage();
						msg.what 					= MEDIA_PREPARED;
						msg.arg1					= i_val;					
						mEventHandler.sendMessage(msg);
					}
										
					break;
					
				// Reported to the listener as MEDIA_INFO with arg1 3.
				case 3: // play success
					if(!m_mediastate.stx_is_play_succ())
					{
						Message msg 				= mEventHandler.obtainMessage();
						msg.what 					= MEDIA_INFO;
						msg.arg1 					= 3;
						mEventHandler.sendMessage(msg);
						stat_time("play success");
						m_mediastate.stx_set_play_succ(true);
						
					}
					
					break;
					
				case 5: // complete
					LogDebug.i(TAG, "COMPLETE");
					if(!m_mediastate.stx_is_complete())
					{
						Message msg 				= mEventHandler.obtainMessage();
						msg.what 					= MEDIA_PLAYBACK_COMPLETE;
						mEventHandler.sendMessage(msg);
						m_mediastate.stx_set_complete(true);
					}
					break;
					
				// Not guarded by the complete flag, so every loop cycle posts a completion.
				case 18: // loop complete
				{
					LogDebug.i(TAG, "LOOP COMPLETE");
					Message msg 					= mEventHandler.obtainMessage();
					msg.what 						= MEDIA_PLAYBACK_COMPLETE;
					mEventHandler.sendMessage(msg);
					break;
				}
					
				// These types go to onCtrlInfo unchanged, with the type as arg1 and the value as
				// arg2.
				case 14:
				case 19:
				case 20:
				case 48:
				case 64:
				case 66:
				case 67:
				{
					Message msg 					= mEventHandler.obtainMessage();
					msg.what 						= MEDIA_INFO;
					msg.arg1 						= i_type;
					msg.arg2		 				= i_val;
					mEventHandler.sendMessage(msg);
				}
				break;
				
				// A value of 3 is sent as 0 and any other value is sent unchanged. Example: 3
				// gives arg2 0, and 5 gives arg2 5.
				case 65:
				{
					Message msg 					= mEventHandler.obtainMessage();
					msg.what 						= MEDIA_INFO;
					msg.arg1 						= i_type;
					msg.arg2 						= (i_val == 3)?0:i_val;
					mEventHandler.sendMessage(msg);
				}
				break;
				
				// The error state changes at once on the notifying thread through send_err.
				case 7: // error
				{
					send_err(i_val);
				}
				break;
				
				// Example: value 1 sends arg1 701 and value 0 sends arg1 702.
				case 10: // buffering
				{
					Message msg 						= mEventHandler.obtainMessage();
					msg.what 							= MEDIA_INFO;
					if(i_val == 0)
					{
						msg.arg1 						= MEDIA_INFO_BUFFERING_END;
					}
					else if(i_val == 1)
					{
						msg.arg1 						= MEDIA_INFO_BUFFERING_START;
					}
					mEventHandler.sendMessage(msg);
				}
				break;
								
				// Value 0 posts the reload message 13; any other value is treated as an error
				// code. Example: -2 calls send_err(-2).
				case 13: // loop play
				{
					if(i_val == 0)
					{
						Message msg 										= mEventHandler.obtainMessage();
						msg.what 											= 13;
						msg.arg1 											= i_val;
						mEventHandler.sendMessage(msg);
						break;
					}
					send_err(i_val);
				}
				break;
				
				default:
				
				   break;
			}
			
		}

		// step is not used; the width and height go to onCtrlVideoSizeChanged as arg1 and arg2.
		@Override
		public void NotifySurChange(int w, int h, int step) 
		{
			Message msg 								= mEventHandler.obtainMessage();
			msg.what 									= MEDIA_SET_VIDEO_SIZE;
			msg.arg1 									= w;
			msg.arg2 									= h;
			mEventHandler.sendMessage(msg);
			LogDebug.i(TAG, "notify change width " + w + " height " + h);
			return;
		}

		@Override
		public void NotifySubtitle(int nType, int nStreamIdx, int nMsgType,
				int nMsgErr) 
		{
			Message msg 							= mEventHandler.obtainMessage();
			msg.what 								= 15;
			
			SubTitleInfo stInfo 					= new SubTitleInfo();
			stInfo.nType 							= nType;
			stInfo.nStreamIdx 						= nStreamIdx;
			stInfo.nMsgType 						= nMsgType;
			stInfo.nMsgErr 							= nMsgErr;
			
			msg.obj 								= stInfo;
			
			mEventHandler.sendMessage(msg);
			LogDebug.i(TAG, "notify subtitle type " + nType + " idx " + nStreamIdx + " msgType " + nMsgType + " msgErr " + nMsgErr);
		}

		// Packs the four values into an mp4editinfo for case 16 of EventHandler.
		@Override
		public void NotifyEditInfo(int nType, int nId, long wParam, long lParam) 
		{
			Message msg 							= mEventHandler.obtainMessage();

			msg.what 								= 16;
			
			mp4editinfo editInfo 					= new mp4editinfo();
			editInfo.nType 							= nType;
			editInfo.nId 							= nId;
			editInfo.wParam 						= wParam;
			editInfo.lParam 						= lParam;
			msg.obj 								= editInfo;
			
			mEventHandler.sendMessage(msg);
					
		}

	};

}
