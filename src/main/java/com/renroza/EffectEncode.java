/*
 * Wraps a hardware video encoder so that GL rendering goes straight into its input surface. init
 * gets an encoder from CreateFactory, configures and starts it, launches an EncEsThread that keeps
 * calling encode() until end of stream or a quit request, and then makes an EGL window surface on
 * the encoder's input surface current. Callers draw with GL and submit each frame through
 * swap_enc, using enc_time for timestamps. release stops the thread before it frees the encoder
 * and the surfaces.
 */
package com.renroza;

import android.view.Surface;

import com.hw.filter.BaseEncoder;
import com.hw.filter.CreateFactory;
import com.hw.gles.EglCore;
import com.hw.gles.WindowSurface;
import com.interf.video_cap_interf;
import com.ralrito.utils.LogDebug;

import java.nio.ByteBuffer;

public class EffectEncode
{
	public EglCore getEglCore() {
		return mEglCore;
	}

	private final static String TAG = "EffectEncode";
	
	/**
	 * Added by enc_time to a supplied timestamp that is not greater than the previous one.
	 */
	private final static long m_time_offset =  5000000l;
	
	private WindowSurface m_eglSurface = null;
	private BaseEncoder  m_encode = null;	

	private Surface m_surface = null;
	private video_cap_interf m_inter= null;
	private EncEsThread m_thread = null;
	private int m_nWidth = 0;
	private int m_nHeight = 0;
	private EglCore mEglCore = null;
	
	/**
	 * Holds the last timestamp returned from a supplied time; the starting value of -1 lets the
	 * first supplied value of 0 or more pass unchanged.
	 */
	private long m_pri_time = -1l;
	private long m_enc_time = -1l;
	
	/**
	 * Returns a negative value on any failure; in that case no thread or surface may exist, so
	 * make_ctx and swap_enc must not be called.
	 */
	public int init(EglCore eglCore, video_cap_interf listern, 
			int w, int h,  int bitrate,  int framrate, int key_frame_inv)
	{
		int iret = -1;
		
		mEglCore = eglCore;
		if(null == mEglCore){
			mEglCore = new EglCore(null, 1);
			if(null == mEglCore){
				return iret;
			}
		}
		
		m_nWidth = w;
		m_nHeight = h;
		m_encode = CreateFactory.get_encode(0, 0);
		if(null == m_encode){
			return iret;
		}
		
		m_encode.tras_enc_param(w, h, bitrate, framrate, key_frame_inv);
		m_encode.set_listen(listern);
		m_encode.start_record();
		iret = m_encode.init();
		if(iret < 0){
			return iret;
		}

		m_thread = new EncEsThread(m_encode, listern);		
		m_thread.start();
		// Polls every millisecond until run() has set its start flag; an interrupt ends the wait
		// early.
		while(!m_thread.is_start()){
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}			
		}
		
		// Runs last because the encoder's input surface is only requested after init() succeeds.
		iret = createWindow(mEglCore);		
		return iret;
	}
	
	public int make_ctx()
	{
		return m_eglSurface.makeCurrent();
	}
	
	public void set_time(long time_us)
	{
		// Scales the input by 1,000,000, so set_time(2) stores 2,000,000.
		m_enc_time =  time_us *1000000l;
	}
	
	public long enc_time()
	{
		// Example: with m_pri_time at 10,000,000 and 10,000,000 stored, the result is 15,000,000,
		// which becomes the new m_pri_time.
		long real_time = m_enc_time;
		
		long cur_time = 0l;
		if(real_time == -1l){
			// This branch leaves m_pri_time unchanged.
			cur_time = System.currentTimeMillis()*1000000l;
		}else{
			// a timestamp not after the previous one is pushed forward by the offset
			if(real_time > m_pri_time){	
				cur_time = real_time;
			}else {
				cur_time = real_time + m_time_offset;
			}
			
			m_pri_time = cur_time;
		}
		
		return cur_time;
	}
	
	public int enc_width()
	{
		return m_nWidth;
	}
	
	public int enc_height()
	{
		return m_nHeight;
	}
	
	public int swap_enc(long time_us)
	{		
		// The frame drawn into the current context reaches the encoder only at swapBuffers,
		// carrying this presentation time.
		m_eglSurface.setPresentationTime(time_us);
		m_eglSurface.swapBuffers();
		return 0;
	}
	
	public ByteBuffer get_vid_extra()
	{
		ByteBuffer extra = null;
		if(m_encode != null){
			extra = m_encode.get_vid_extra();
		}
		
		return extra;
	}
	
	public int adjust_bitrate(int bitrate)
	{
		int iret = -1;
		if(m_encode != null){
			iret = m_encode.adjust_bitrate(bitrate);
		}
		
		return iret;
	}
	
	public void set_eof(){
		if(m_encode != null){
			m_encode.set_eof();
		}
	}
		
	private int createWindow(EglCore eglcore)
	{
		int iret = - 1;
		m_surface = m_encode.getInputSurface();
		if(null == m_surface){		
			return iret;
		}
		
		m_eglSurface = new WindowSurface(eglcore, m_surface, false);
		if(null == m_eglSurface){			
			return iret;
		}
	
		iret = m_eglSurface.makeCurrent();
		return iret;
	}

	public  int release()
	{
		if(m_thread != null){
			try {
				// Sets the quit flag, and the interrupt breaks a 5 ms sleep, so join returns
				// before the encoder is released below.
				m_thread.join_enc();
				m_thread.interrupt();
				m_thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}
		
		if(m_encode != null){
			m_encode.release();
			m_encode = null;
		}		
		if(m_eglSurface != null){
			LogDebug.i(TAG, "mInputSurface hash " + m_eglSurface.hashCode());
			m_eglSurface.release();
			m_eglSurface = null;
		}
		
		if(m_surface != null){
			m_surface.release();
			m_surface = null;
		}

		return 0;
	}
	
	public boolean is_enc_eof()
	{
		return m_thread == null ? true :m_thread.is_eof();
	}

	public class EncEsThread extends Thread
	{
		private boolean m_bStart= false;
		private boolean m_bIsQuit = false;
		BaseEncoder m_encode = null;
		 video_cap_interf m_interf = null;
		
		public EncEsThread(BaseEncoder encode, video_cap_interf intef)
		{
			m_encode = encode;
			m_interf = intef;
		}
		
		public boolean is_start()
		{
			return m_bStart;
		}
		
		public void join_enc()
		{
			m_bIsQuit = true;
		}
		
		public boolean is_eof()
		{
			return m_bIsEof;
		}
		
		private boolean m_bIsEof = false;
		/**
		 * encode() results: a negative value goes to onErr and the loop retries, 1 marks end of
		 * stream and stops, 3 sleeps 5 ms, and any other value loops again at once.
		 */
		public void run()
		{
			m_bStart = true;
			while(true){
				if(m_bIsQuit){
					break;
				}
				
				int iret = m_encode.encode();
				if(iret < 0){
					// Reports the error to the listener passed to this thread, if one was given.
					if(m_interf != null){
						m_interf.onErr(iret);
					}
					continue;
				}
				
				if(iret == 1){
					m_bIsEof = true;  
					break;
				}else if(iret == 3){
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}		
		}
	}
	

}
