/*
 * Pulls encoded AAC frames from native code and pushes them to an audio_cap_interf listener on a
 * worker thread. open calls the native BeingQueryMedia and, if that succeeds, starts
 * PlayerThreadPool and waits until its run has begun. The thread polls QueryPlayerAAC into a 16
 * KiB direct buffer, copies flag-1 frames into a separate extra-data buffer, and passes every
 * frame to onCapAAC. reset and release both stop the thread and then call CloseQueryMedia, and
 * set_ui_listen must be called before open.
 */
package com.norratro;

import android.os.Environment;

import com.interf.audio_cap_interf;
import com.ralrito.utils.LogDebug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class audioPlayerQuery {
	private final static String TAG = "audioPlayerQuery";

	public int mItemIdx = 0;
	private PlayerThreadPool m_thread = null;
	private audio_cap_interf m_ui_listen = null;
	private int m_nChannes = 0;
	private int m_nPcmSize = 0;
	
	private boolean m_bIsTestDump = false;
    private FileOutputStream m_outputStream = null;
    private FileOutputStream m_inputStream = null;
	/**
	 * Size, flag and presentation time of the frame that was fetched last; the worker reads them
	 * right after each QueryPlayerAAC call as describing the bytes in m_aac_buf.
	 */
	private int m_nSize = 0;
	private int m_nFlag = 0;
	private long m_nPts = 0;
	
	public void set_ui_listen(audio_cap_interf _listen) {
		m_ui_listen = _listen;
	}
	
	/**
	 * When m_bIsTestDump is set, appends the bytes to a file in external storage that is created
	 * on first use and named by the current time in ms with an _out_ suffix. Open and write errors
	 * are rethrown unchecked.
	 */
	private void test_out_pcm(byte[] _buffer, int _size) {
		try {
			if (m_bIsTestDump) {
				if (m_outputStream == null) {
					String filePath=Environment.getExternalStorageDirectory()+"/"+System.currentTimeMillis()+"_out_.pcm";
					m_outputStream=new FileOutputStream(filePath);
				}
				if(m_outputStream!=null){
					try {
						m_outputStream.write(_buffer, 0, _size);
					} catch (IOException e) {
					    throw new RuntimeException(e);
					}
				}
			}
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}

	}
	
	/**
	 * Works like test_out_pcm, but with its own stream and an _in_ file.
	 */
	private void test_input_pcm(byte[] _buffer, int _size) {
		try {
			if (m_bIsTestDump) {
				if (m_inputStream == null) {
					String filePath=Environment.getExternalStorageDirectory()+"/"+System.currentTimeMillis()+"_in_.pcm";
					m_inputStream=new FileOutputStream(filePath);
				}
				if(m_inputStream!=null){
					try {
						m_inputStream.write(_buffer, 0, _size);
					} catch (IOException e) {
					    throw new RuntimeException(e);
					}
				}
			}
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	public class PlayerThreadPool extends Thread {
		private boolean m_bStart = false;
		private boolean m_bIsQuit = false;
		private boolean m_bIsEof = false;
		private ByteBuffer m_aac_buf = null;
		private ByteBuffer m_extra_buf = null;
		private audio_cap_interf m_ui_interf = null;
		public int mItemIdx = 0;
		
		
		public PlayerThreadPool(audio_cap_interf _ui_interf, int _idx) {
			m_ui_interf = _ui_interf;
			mItemIdx = _idx;
			
			m_aac_buf = ByteBuffer.allocateDirect(16*1024);
		}
		
		public ByteBuffer get_extradata() {
			return m_extra_buf;
		}
		
		public boolean is_start() {
			return m_bStart;
		}
		
		public void join_cap() {
			m_bIsQuit = true;
		}
		
		public boolean is_eof() {
			return m_bIsEof;
		}
		
		/**
		 * A result of 3 from the native query means nothing is ready yet, so the thread sleeps 5
		 * ms and polls again. A negative result reports -2 to the listener and ends the thread; a
		 * negative onCapAAC result ends it with no report.
		 */
		public void run() {
			m_bStart = true;
			int err = 0;
			byte[] tmp_buf = null;
			while (!m_bIsQuit) {
				err = QueryPlayerAAC(m_aac_buf);
				if (err < 0) {
					m_ui_interf.onErr(-2);
					break;
				}
				else if (err == 3) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
					continue;
				}
				
				// flag 1: the buffer carries the codec extra data
				if (m_nFlag == 1) {
					// Copies the first m_nSize bytes into a buffer of its own. get advances
					// m_aac_buf's position, so both buffers are rewound to 0 before the listener
					// reads them. With an m_nSize of 0 an empty buffer is kept and onExtraReady is
					// skipped.
					m_extra_buf = ByteBuffer.allocateDirect(m_nSize);
					tmp_buf = new byte[m_extra_buf.capacity()];
					m_aac_buf.get(tmp_buf);
					m_extra_buf.put(tmp_buf);
					m_extra_buf.rewind();
					m_aac_buf.rewind();
					
					if(m_nSize > 0) {
						m_ui_interf.onExtraReady(m_extra_buf, m_nSize);
					}
				}
				
				err = m_ui_interf.onCapAAC(m_aac_buf, m_nSize, m_nPts, m_nFlag);
				if (err < 0) {
					break;
				}
			}
		}
	}
	
	
	/**
	 * Sets the quit flag and interrupts, so a 5 ms sleep ends at once through the
	 * InterruptedException break. It then waits for the thread to finish before closing the native
	 * side. CloseQueryMedia runs even when no thread was started.
	 */
	private void pri_stop() {
		if (m_thread != null) {
			try {
				m_thread.join_cap();
				m_thread.interrupt();
				m_thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		LogDebug.i(TAG, "player query stop");
		CloseQueryMedia();
	}
	
	public void reset() {
		pri_stop();
	}
	
	public void release() {
		pri_stop();
	}

	
	/**
	 * Returns -1 without any native call when the index is negative or no listener is set.
	 * Otherwise it returns BeingQueryMedia's result and starts the thread only when that result is
	 * 0 or more.
	 */
	public int open(int _itemidx, int _type) {
		int ret = -1;
		mItemIdx = _itemidx;
		if (mItemIdx < 0) {
			return ret;
		}
		long start = System.currentTimeMillis();
		if (m_ui_listen == null) {
			return ret;
		}
		
		ret = BeingQueryMedia(_type, start);
		if (ret >= 0) { 
			m_thread = new PlayerThreadPool(m_ui_listen, mItemIdx);
			m_thread.start();
		}
		else {
			LogDebug.e(TAG, "BeingQueryMedia fail");
			return ret;
		}
		
		// Polls in 1 ms steps until run has set m_bStart, so the thread is running by the time
		// this returns.
		while (!m_thread.is_start()) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return ret;
			}
		}
		return ret;
	}
	
	/**
	 * Result codes as the worker reads them: negative is an error, 3 means no data yet, and any
	 * other value means a frame is in the buffer.
	 */
	public native int QueryPlayerAAC(ByteBuffer buffer);
	public native int BeingQueryMedia(int _type, long _start);
	public native int CloseQueryMedia();
}
