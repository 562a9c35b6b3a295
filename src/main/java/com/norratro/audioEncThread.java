/*
 * Runs a MediaCodec audio encoder on its own thread: it takes PCM from the record callback and
 * hands encoded AAC frames back to it. run caches the codec's buffer arrays, then loops over
 * audioEncProc. That method does an input step, which claims a free input buffer, fills it from
 * getAudioData and queues it. When no input buffer is free, it does an output step instead, which
 * drains one encoded frame. A return code of 3 means there was nothing to do and makes the loop
 * sleep 1 ms; negative codes end the loop and are reported through setErr, and setQuit stops the
 * loop from another thread.
 */
package com.norratro;

import android.annotation.SuppressLint;
import android.media.MediaCodec;

import com.ralrito.utils.LogDebug;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
class audioEncThread extends Thread {
	private final static String TAG = "audioencthread";
	private MediaCodec  m_codec = null;
	private audioenc.audio_recrod_cb m_record_cb = null;
	private boolean m_bIsQuit = false;
	private boolean m_bIsStart = false;
	private ByteBuffer [] m_InputBuffers = null;
	private ByteBuffer [] m_OutputBuffers = null;
	 
    private MediaCodec.BufferInfo m_info = null;
    
    private InputInfo  m_inputInfo = null;
    /**
     * 0 means an input buffer still has to be claimed; 1 means one is held in m_inputInfo and is
     * waiting for data.
     */
    private int m_input_state = 0;
    private int m_output_state = 0;
    /**
     * Largest number of bytes asked of getAudioData per input buffer, taken from the callback's
     * getBufferSize in init_param.
     */
    private int m_nMaxSize = 0;
    private long m_inputSize = 0;
    private long m_outputSize = 0;
    private audioDump m_dump = null;
    /**
     * True until the first encoded frame has been passed on; that frame goes out with flag 1 and
     * time 0.
     */
    private boolean m_bFirst = true;
    private boolean m_bStatFlag = false;
    
	/**
	 * Index and ByteBuffer of the input buffer held between the claim step and the deliver step.
	 */
	class InputInfo {
		int nIdx=0;
		ByteBuffer buffer;
	};
	
	public audioEncThread(MediaCodec _codec, audioenc.audio_recrod_cb _cb) {
		m_codec = _codec;
		m_record_cb = _cb;
		m_dump = new audioDump();
	}

	public void setQuit() {
		m_bIsQuit = true;
	}
	
	private boolean IsQuit() {
		return m_bIsQuit;
	}
	
	public boolean isStart() {
		return m_bIsStart;
	}
	
	/**
	 * Returns 0 after caching the input and output buffer arrays, a BufferInfo and the maximum
	 * read size. Returns -1 if either array is null or the codec throws IllegalArgumentException.
	 */
	private int init_param() {
		int ret = -1;
		try {
			m_inputInfo = new InputInfo();
			if (m_inputInfo == null) {
		    	return ret;
			}
			m_InputBuffers = m_codec.getInputBuffers();
			if (m_InputBuffers == null) {
		    	return ret;
			}
			m_OutputBuffers = m_codec.getOutputBuffers();
			if (m_OutputBuffers == null) {
		    	return ret;
			}
		} catch (IllegalArgumentException e) {
		    LogDebug.i(TAG, "codec configure fail");
		    e.printStackTrace();
		    return ret;
		} 
		
		m_info = new MediaCodec.BufferInfo();
		if (m_info != null) {
			m_nMaxSize = m_record_cb.getBufferSize();
			ret = 0;
		}
		return ret;
	}
	
	@Override
	public void run() {
		int err = 0;
		m_bIsStart = true;
		
		// If init fails, err keeps -1, so the callback's setErr still receives it after the loop.
		err = init_param();
		if (err >= 0) {
			while (!IsQuit()) {
				int ret = audioEncProc(0);
				// 3 means no work was possible on this pass; with every codec call non-blocking,
				// the 1 ms sleep keeps the loop from spinning.
				if (ret == 3) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				} else if (ret < 0) {
					err = ret;
					break;
				} else if (ret == 1) {
					LogDebug.i(TAG, "20161008 audio encode eof!");
					break;
				}
			}
		} 
		else {
			LogDebug.e(TAG, "init param fail");
		}
		
		if (err < 0) {
			m_record_cb.setErr(err);
		}
	}
	
	/**
	 * With a _timeout of 0 this polls without blocking. It returns 0 and stores the index and
	 * cleared buffer in m_inputInfo, or returns 3 when the codec has no free input buffer.
	 */
	private int Input_Init_Proc(int _timeout) {
		int ret = 0;
		int idx = m_codec.dequeueInputBuffer(_timeout);
		if (idx >= 0) {
			m_inputInfo.nIdx = idx;
			m_inputInfo.buffer = m_InputBuffers[idx];
			m_inputInfo.buffer.clear();
			if (m_inputInfo.buffer == null) {
				ret = -1;
			}
		}
		else {
			ret = 3;
		}
		return ret;
	}
	
	private int Input_Deliver_Proc(int _timeout) {
		int ret = 0;
		if (m_record_cb.is_silence()) {
			
		}
		// Fills the held buffer with up to m_nMaxSize bytes. A count of zero or less yields -1 and
		// leaves the buffer held, so the state stays 1.
		int nReadSize = m_record_cb.getAudioData(m_inputInfo.buffer, m_nMaxSize);
		if (nReadSize > 0) {
			if (m_dump != null) {
				if (nReadSize > 0) {
					m_dump.dumpPCM(m_inputInfo.buffer, nReadSize);
				}
			}
			m_inputSize += nReadSize;
			// The timestamp is in microseconds: a nanoTime of 5,000,000,000 ns becomes 5,000,000
			// us.
			m_codec.queueInputBuffer(m_inputInfo.nIdx, 0, nReadSize, System.nanoTime()/1000, 0);
		}
		else {
			LogDebug.e(TAG, "getaudiodata err size " + nReadSize);
			ret = -1;
		}
		
		return ret;
	}
	
	/**
	 * State 0 claims a buffer and, on success, moves to state 1 in the same call, so the buffer is
	 * filled and queued at once and the state goes back to 0. If no buffer is free, the state
	 * stays 0 and 3 comes back.
	 */
	private int InputProc(int _timeout) {
		int ret = 0;
		if (m_input_state == 0) {
			ret = Input_Init_Proc(_timeout);
			if (ret == 0) {
				m_input_state = 1;
			}
		}
		if (1 == m_input_state) {
			ret = Input_Deliver_Proc(_timeout);
			if (ret == 0) {
				m_input_state = 0;
			}
			else if (ret == 3) {
				ret = 0;
			}
		}
		return ret;
	}
	
	private int OutputInitProc(int _timeout) {
		int ret = 0;
		// A timeout of 0 makes this a poll. INFO_TRY_AGAIN_LATER maps to 3 and a format change
		// returns 0. A buffers-changed notice refreshes the cached array so that later indexes
		// point into the new array.
		int idx = m_codec.dequeueOutputBuffer(m_info, _timeout);
		if (idx == MediaCodec.INFO_TRY_AGAIN_LATER) {
			ret = 3;
		}
		else if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
		}
		else if (idx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
			m_OutputBuffers = m_codec.getOutputBuffers();
		}
		else {
			int flag = 0;
			long int_time = 0;
			ByteBuffer outputFrame = m_OutputBuffers[idx];
			if(outputFrame == null){
				LogDebug.e(TAG, "outputFrame == null");
				return -1;
			}
			// Position and limit frame only the encoded bytes; for example, offset 0 and size 371
			// give position 0 and limit 371.
			outputFrame.position(m_info.offset);
			outputFrame.limit(m_info.offset + m_info.size);
			if (m_dump != null) {
				m_dump.dumpAAC(outputFrame, m_info.offset, m_info.size);
			}
			
			// the first output frame is passed with time 0 and flag 1
			if (m_bFirst) {
				flag = 1;
				m_bFirst = false;
			}
			else {
				flag = 2;
				int_time = m_record_cb.getAudTime();
			}	
			
			m_record_cb.cap_aac(outputFrame, m_info.offset, m_info.size, int_time, flag);
			
			m_outputSize += m_info.size;
			
			// Once released, the codec may reuse this buffer, so the frame's bytes are only valid
			// up to this call.
			m_codec.releaseOutputBuffer(idx, false);
			ret = 0;
			
			if (!m_bStatFlag) {
				m_bStatFlag = true;
				LogDebug.i(TAG, "20151016 first produce aac time " + System.currentTimeMillis());
			}
		}	

		return ret;
	}
	private int OutputProc(int _timeout) {
		int ret = 0;
		if (m_output_state == 0) {
			ret = OutputInitProc(_timeout);
		}
		return ret;
	}
	
	private void stateflush() {
		m_input_state = 0;
		m_output_state = 0;
	}
	
	/**
	 * -1 from InputProc passes through as an error, 0 (a buffer was queued) becomes 3 so run
	 * sleeps, and 1 passes through as end of stream. Any other value, 3 when no input buffer was
	 * free, runs the output step and returns its result instead. An IllegalStateException from the
	 * codec becomes -1.
	 */
	private int audioEncProc(int _timeout) {
		int ret = 0;
		try {
			ret = InputProc(_timeout);
			if (ret == -1) {
				LogDebug.e(TAG, "InputProc err");
			}
			else if (ret == 0) {
				ret = 3;
			}
			else if (ret == 1) {
			}
			else { 
				ret = OutputProc(_timeout);
				if (ret == -1) {
					LogDebug.e(TAG, "OutputProc err");
				}
			}
		}
		catch (IllegalStateException e2) {
			e2.printStackTrace();
			ret = -1;
		}
		
		return ret;
	}
}
