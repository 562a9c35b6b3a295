/*
 * Wraps an Android MediaCodec video decoder that native code drives through callbacks.
 * SethwListener hands m_codeclisten to native code, which then calls create, probe,
 * release-buffer, flush and destroy. Each probe pulls one compressed frame from native code into a
 * dequeued input buffer and queues it, then drains one decoded output buffer, whose timestamp
 * native code uses to decide whether it is rendered to the Surface. The public entry points that
 * touch the codec or surface lock the instance, so surface changes and native calls run one at a
 * time. Timestamps cross the native boundary scaled by ten: divided on input and multiplied on
 * output.
 */
package com.ralrito.core;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.ixnovia.player.AbstractHW;
import com.ralrito.utils.LogDebug;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class EngineEx extends AbstractHW {
	private static final String TAG = "Codec";

	/**
	 * Null means no decoder exists; EngineExCreate then may build one, and EngineExProb reports a
	 * restart or no data instead of decoding.
	 */
	private MediaCodec m_codec = null;
	private Surface m_surface = null;
	/**
	 * Indexed by the indices that dequeueInputBuffer and dequeueOutputBuffer return; the output
	 * array is re-read on INFO_OUTPUT_BUFFERS_CHANGED.
	 */
	private ByteBuffer[] m_InputBuffers = null;
	private ByteBuffer[] m_OutputBuffers = null;
	private MediaCodec.BufferInfo m_info = null;
	/**
	 * Size and timestamp of the pending frame, read by Input_Deliver_Proc after GetESData returns
	 * 0; they change only through the public setters.
	 */
	private int m_mdatSize = 0;
	private long m_mdatPts = 0;
	/**
	 * Set when an output buffer carries END_OF_STREAM; from then on every probe reports
	 * STX_CODEC_PLAY_EOF until flush_state clears it.
	 */
	private boolean m_bIsEOF = false;
	/**
	 * True once a frame has been queued; EngineExFlush calls MediaCodec.flush only when it is set.
	 */
	private boolean m_bIsGetMdat = false;
	public int mItemIdx = 0;
	
	private int m_test_incnt = 0;
	private int m_test_outcnt = 0;
	private long m_last_in_time = 0;
	private long m_last_time = 0;
	class InputInfo {
		int m_in_idx;
		ByteBuffer m_buffer;
	};
	class OutputInfo {
		int m_inbuf_idx;
		ByteBuffer m_buffer;
		long m_presentationTimeUs;
		int m_size;
		int m_offset;
		int m_capacity;
	}
	private OutputInfo m_outputInfo = null;
	private InputInfo m_inputInfo = null;
	/**
	 * 0 means an input buffer must be dequeued, 1 means one is held and waits for data, 2 means
	 * end of stream was queued, so no more input is taken until a flush or destroy resets it.
	 */
	private int m_input_state = 0;
	/**
	 * Draining runs only in state 0; it moves to 2 when OutputInitProc returns STX_CODEC_PLAY_EOF
	 * and stays there until a flush or destroy.
	 */
	private int m_output_state = 0;

	public EngineEx(final int nIdx) {
		mItemIdx = nIdx;
	}

	interface EngineExCb {
		int EngineExCbFlush();
		int EngineExCbProb(int outputIdx, int bufinfotime);
		int EngineExCbCreate(int nCodecType, int i_nWidth, int i_nHeight, int i_extraSize, int i_spsSize, int i_ppsSize);
		int EngineExCbDetroy();
		int EngineExCbReleaseBuf(int timestamp);
	}

	/**
	 * Each callback forwards to the matching locked method; the destroy callback always reports
	 * success.
	 */
	EngineExCb m_codeclisten = new EngineExCb() {

		@Override
		public int EngineExCbFlush() {
			return EngineExFlush();
		}

		@Override
		public int EngineExCbProb(int outputIdx, int bufinfotime) {

			return EngineExProb(outputIdx, bufinfotime);
		}

		@Override
		public int EngineExCbCreate(int nCodecType, int i_nWidth,
				int i_nHeight, int i_extraSize, int i_spsSize, int i_ppsSize) {

			return EngineExCreate(nCodecType, i_nWidth, i_nHeight, i_extraSize, i_spsSize, i_ppsSize);
		}

		@Override
		public int EngineExCbDetroy() {

			EngineExDetroy();
			
			return STX_SUCCESS;
		}

		@Override
		public int EngineExCbReleaseBuf(int timestamp) {

			return EngineOutPut( timestamp);
		}

	};

	private native int GetESHeader(ByteBuffer buffer, ByteBuffer sps, ByteBuffer pps);

	private native int GetESData(ByteBuffer buffer);

	private native int ResetSur(int reset);

	private native int SetListenEx(EngineExCb EngineExCbListener);
	
	private native int SetOutFrame(long presentationTimeUs);

	private static final int STX_SUCCESS = 0;
	
	private static final int STX_CODEC_PLAY_EOF = 1;

	private static final int STX_CODEC_DATA_STATE_RET = 3;
	
	private static final int STX_CODEC_ICSD_STATE_RET = 5;
	
	private static final int STX_CODEC_DEQUALE_STATE_RET = 17;

	private boolean IsCodecEOF() {
		return m_bIsEOF;
	}

	private void SetCodecEOF() {
		m_bIsEOF = true;
	}

	/**
	 * A null surface tears the codec down and clears the surface under the lock, then calls
	 * ResetSur(0) outside it. A non-null surface is only stored; an existing codec keeps the
	 * surface it was configured with, and only a codec created later uses it.
	 */
	public int setSurface(Surface surface) {
		int ret = STX_SUCCESS;
		synchronized (this) {
			if (surface == null) {
				 LogDebug.i(TAG, "20150428 setSurface null");
				 DestroyCodec(true);
			}
			else {
				LogDebug.i(TAG, "20150428 setSurface hash: " + surface.hashCode());
			}
			m_surface = surface;
		}
		
		if (surface == null){
			LogDebug.i(TAG, "ResetSur");
			ret = ResetSur(0);
		}

		return ret;
	}
	
	@Override
	public int SethwListener() {
		
		return SetListenEx(m_codeclisten);
	}

	public int init() {
		
		return STX_SUCCESS;
	}
	
	public int release() {

		return STX_SUCCESS;
	}
	
	/**
	 * Callers hold the lock. A failing stop is only logged, so release is still tried; m_codec
	 * becomes null only when release succeeds.
	 */
	private int DestroyCodec(boolean clearSurface){
		
		m_bIsEOF = false;
		m_bIsGetMdat = false;
		reset_val();
		
		LogDebug.i(TAG, "EngineExDetroy ENTER");
		if (m_codec != null) {
			try{
				m_codec.stop();
				
			} catch(IllegalStateException e){
				 e.printStackTrace();
			}
			
			LogDebug.i(TAG, "Detroy stop end");
			try{
				m_codec.release();
				m_codec = null;
				LogDebug.i(TAG, "release end");
				
			} catch(IllegalStateException e){
				 e.printStackTrace();
			}
		}
		
		LogDebug.i(TAG, "Detroy end");

		m_info = null;
		
		m_inputInfo = null;
		m_outputInfo = null;
		if (clearSurface)
			m_surface = null;
		
		return STX_SUCCESS;
	}
	
	public int EngineExDetroy() {
		
		int ret = STX_SUCCESS;

		synchronized (this) {
			DestroyCodec(false);
		}
		return ret;
	}

	
	/**
	 * Passes its argument to releaseOutputBuffer as the buffer index and never renders it.
	 */
	final int EngineOutPut(int timestamp){
		synchronized (this) {
			if (m_codec != null)
				m_codec.releaseOutputBuffer(timestamp, false);
		}

		return STX_SUCCESS;

	}

	/**
	 * Only type 0 maps to the AVC MIME type; any other type yields an empty string, which
	 * stxCodecEngineCreate rejects with -1.
	 */
	private String stx_get_mine(int nCodecType) {
		String mine = "";

		switch(nCodecType){
			case 0:
				mine = "video/avc";
				break;
		}

		return mine;
	}

	public int HWDECSetMdatSize(int mdatSize) {
		this.m_mdatSize = mdatSize;

		return STX_SUCCESS;
	}

	public int GetMdatSize() {

		return this.m_mdatSize;
	}

	public int HWDECSetMdatPts(long mdatpts) {
		this.m_mdatPts = mdatpts;

		return STX_SUCCESS;
	}

	public long GetMdatPts() {

		return this.m_mdatPts;
	}
	
	/**
	 * Waits up to bufinfotime microseconds for a free buffer; a negative index returns
	 * STX_CODEC_DATA_STATE_RET and leaves the input state at 0.
	 */
	private int Input_Init_Proc(int bufinfotime){
		int ret = STX_SUCCESS;

		int inIdx = m_codec.dequeueInputBuffer(bufinfotime);
		if (inIdx >= 0) {
			m_inputInfo.m_in_idx = inIdx;
			m_inputInfo.m_buffer = m_InputBuffers[inIdx];
			if (m_inputInfo.m_buffer == null) {
				ret = -1;
			}
			
		} else {
			ret = STX_CODEC_DATA_STATE_RET;
		}

		return ret;
	}
	
	/**
	 * GetESData fills the held buffer. A return of 0 queues m_mdatSize bytes with the timestamp
	 * divided by ten, so 400000 becomes 40000 microseconds. STX_CODEC_PLAY_EOF queues an empty
	 * buffer flagged as end of stream. Other positive codes leave the buffer held for the next
	 * probe.
	 */
	private int Input_Deliver_Proc(int bufinfotime){
		int ret = STX_SUCCESS;

		ret = GetESData(m_inputInfo.m_buffer);
		if (ret < 0) {
			ret = -1;
			LogDebug.e(TAG, "GetSampleData ERR");
			
		} else if (ret == 0){
			int fc = GetMdatSize();
			long durationUs = GetMdatPts() / 10;
			m_bIsGetMdat = true;
			m_test_incnt++;
			m_last_in_time = System.currentTimeMillis();
			m_codec.queueInputBuffer(m_inputInfo.m_in_idx, 0, fc,
					durationUs, 0);
			 
		} else if (ret == STX_CODEC_PLAY_EOF){			
			LogDebug.i(TAG, "Input_Deliver_Proc EOF");
			
			m_codec.queueInputBuffer(m_inputInfo.m_in_idx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		}

		return ret;
	}
	
	/**
	 * A successful dequeue moves to state 1 and delivers in the same call. When no buffer is free,
	 * the code is 3 and output is still drained. When GetESData returns 3, the buffer stays held
	 * and ICSD is returned, so the probe skips output.
	 */
	private int InputProc( int bufinfotime) {
		int ret = 0;
		if (m_input_state == 0) {
			ret = Input_Init_Proc(bufinfotime);
			if (ret == 0)
				m_input_state = 1;
		}
		
		if (1 == m_input_state) {
			ret = Input_Deliver_Proc(bufinfotime);
			if (ret == 0) {
				m_input_state = 0;
			} else if (ret == STX_CODEC_PLAY_EOF) {
				//EOF
				LogDebug.i(TAG, "===============CODEC ENGINE EOF==============");
				m_input_state = 2;
			} else if (ret == STX_CODEC_DATA_STATE_RET) {
		        // no data delivered: report that there is no ES so output is skipped
		        ret = STX_CODEC_ICSD_STATE_RET;
			}
		}

		return ret;
	}

	/**
	 * The loop repeats only after INFO_OUTPUT_FORMAT_CHANGED; buffer changes, timeouts, errors and
	 * real buffers all end it. The inner do-while runs once because bRet is already false.
	 */
	private int OutputInitProc(int bufinfotime) {
		int ret = 0;

		boolean bRet = true;
		do {
			int outputBufferIndex = m_codec.dequeueOutputBuffer(m_info, bufinfotime);
			if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				m_OutputBuffers = m_codec.getOutputBuffers();
				LogDebug.i(TAG, "20160601 buffer change");
				ret = STX_CODEC_DATA_STATE_RET;
				break;
			} else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
				ret = STX_CODEC_DATA_STATE_RET;
				break;
			} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				MediaFormat format = m_codec.getOutputFormat();
				LogDebug.i(TAG, "20160601 output format change - New format " + format);
				
			} else if (outputBufferIndex < 0) {
				LogDebug.e(TAG, "20160601 outdx err: " + outputBufferIndex);
				ret = -1;
				break;
				
			} else {
				
				m_test_outcnt++;
				m_last_time = System.currentTimeMillis();			
				bRet = false;

				if((m_info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					LogDebug.i(TAG, "20160601 STP_CODEC_DRAIN_STATE_RET output eof");
					m_codec.releaseOutputBuffer(outputBufferIndex, false);
					ret = STX_SUCCESS;
					SetCodecEOF();	
					
				} else {				
					
					// Multiplying by ten restores native units, so 40000 microseconds is passed as
					// 400000. A result of 2 drops the frame, and any other non-negative result
					// renders it to the surface.
					ret = SetOutFrame(m_info.presentationTimeUs * 10);
	
					do {
						if (ret < 0) {
							LogDebug.e(TAG, "SetOutFrameInfo fail");
							ret = -1;
							break;
							
						} else if (ret == 2) {
							// release but not display
							LogDebug.i(TAG, "no display");
							ret = 0;
							m_codec.releaseOutputBuffer(outputBufferIndex, false);
							
						} else {
							m_codec.releaseOutputBuffer(outputBufferIndex, true); 
						}
						
					}while(bRet);
				}
			}
			
		} while (bRet);
		
		return ret;
	}

	/**
	 * Once the EOF flag is set, the flag overrides whatever OutputInitProc returned.
	 */
	private int OutputProc(int bufinfotime) {	
		int ret = STX_SUCCESS;

		if (m_output_state == 0) {
			ret = OutputInitProc(bufinfotime);

			if (STX_CODEC_PLAY_EOF == ret) {
				m_output_state = 2;
			}
		} 

		if (IsCodecEOF()) {
			ret = STX_CODEC_PLAY_EOF;
		}

		return ret;
	}
	
	/**
	 * m_bIsGetMdat is left alone here, so EngineExFlush can still read it after calling this.
	 */
	private void flush_state() {
		m_bIsEOF = false;
		m_input_state = 0;
		m_output_state = 0;
		
		m_test_incnt = 0;
		m_test_outcnt = 0;
	}
	
	private void reset_val() {
		
		flush_state();

		m_outputInfo = null;
		m_inputInfo = null;
		m_InputBuffers = null;
		m_OutputBuffers = null;
	}
	
	/**
	 * Rejects an unknown type or a non-positive size before any codec exists. Codec-specific data
	 * is set only when all three header sizes are positive; GetESHeader fills sps and pps, which
	 * become csd-0 and csd-1, while csd0 is filled but not added to the format. Every failure
	 * returns non-zero, and EngineExCreate then destroys the partial codec.
	 */
	private int stxCodecEngineCreate(int nCodecType, int i_nWidth,
			int i_nHeight, int i_extraSize, int i_spsSize, int i_ppsSize) {
		
		int ret = STX_SUCCESS;

		m_bIsEOF = false;
		m_bIsGetMdat = false;
		
		reset_val();

		String mine = stx_get_mine(nCodecType);
		if (mine.equals("")) {
			ret = -1;
			LogDebug.e(TAG, "stx_get_mine fail: " + ret + " mine: " + mine);
			return ret;
		}

		if (!(i_nWidth > 0 && i_nHeight > 0)) {
			ret = -1;
			LogDebug.e(TAG, "i_nWidth: " + i_nWidth + " i_nHeight: " + i_nHeight);	
			return ret;
		}
		
		m_info = new MediaCodec.BufferInfo();
		if (m_info == null) {
			ret = -1;
			LogDebug.e(TAG, "m_info new fail");
			return ret;
		}

		m_inputInfo = new InputInfo();
		if (m_inputInfo == null) {
			ret = -1;
			LogDebug.e(TAG, "m_inputInfo null");
			return ret;
		}

		m_outputInfo = new OutputInfo();
		if (m_outputInfo == null) {
			ret = -1;
			LogDebug.e(TAG, "m_outputInfo null");
			return ret;
		}

		long startTime = System.currentTimeMillis();
		try {
			MediaFormat format = MediaFormat.createVideoFormat(mine, i_nWidth, i_nHeight);
			if (format == null) {
				ret = -1;
				LogDebug.e(TAG, "format null");
				return ret;
			}
			
			LogDebug.i(TAG, "createDecoderByType systime " + (System.currentTimeMillis() - startTime));

			try {
				m_codec = MediaCodec.createDecoderByType(mine);
			} catch (IOException e1) {
				e1.printStackTrace();
				return -1;
			}

			if (m_codec == null) {
				ret = -1;
				LogDebug.e(TAG, "createDecoderByType fail");
				return ret;
			}		
			LogDebug.i(TAG, "20160504 i_extraSize: " + i_extraSize + " SPS "
					+ i_spsSize + " PPS " + i_ppsSize + " systime " + (System.currentTimeMillis() - startTime));

			ByteBuffer sps = null;
			ByteBuffer pps = null;
			if (i_extraSize > 0 && i_spsSize > 0 && i_ppsSize > 0) {
				ByteBuffer csd0 = ByteBuffer.allocate(i_extraSize);

				sps = ByteBuffer.allocate(i_spsSize);

				pps = ByteBuffer.allocate(i_ppsSize);

				if ((null != csd0) && (null != sps) && (null != pps)) {
					ret = GetESHeader(csd0, sps, pps);
					if (ret != 0) {
						LogDebug.e(TAG, "codec GetExtraData fail");
						return ret;
					}
				}

				else {
					ret = -1;
					LogDebug.e(TAG, "allocate ByteBuffer fail");
					return ret;
				}

				format.setByteBuffer("csd-0", sps);
				format.setByteBuffer("csd-1", pps);
			}
			
			LogDebug.i(TAG, "codec configure systime " + (System.currentTimeMillis() - startTime));

			try {
				m_codec.configure(format, m_surface, null, 0);
			} catch (IllegalArgumentException e) {
				LogDebug.i(TAG, "codec configure fail");
				e.printStackTrace();
				return -1;
			}
			
			LogDebug.i(TAG, "codec start systime " + (System.currentTimeMillis() - startTime));

			m_codec.start();
			
			m_InputBuffers = m_codec.getInputBuffers();
			m_OutputBuffers = m_codec.getOutputBuffers();

			LogDebug.i(TAG, "codec create end===== format  " + format + " systime " + (System.currentTimeMillis() - startTime));
		} catch (IllegalStateException e) {
			LogDebug.i(TAG, "codec create fail");
			e.printStackTrace();
			ret = -1;
		}
		return ret;
		
	}

	/**
	 * Returns success without building anything when a codec already exists or no surface is set.
	 * In the second case the next probe returns STX_CODEC_DEQUALE_STATE_RET once a surface
	 * arrives.
	 */
	final int EngineExCreate(int nCodecType, int i_nWidth,
			int i_nHeight, int i_extraSize, int i_spsSize, int i_ppsSize) {

		int ret = STX_SUCCESS;

		synchronized (this) {
			if (m_codec != null) {
				LogDebug.i(TAG, "codec != null");
				return STX_SUCCESS;
			}

			if (m_surface == null) {
				LogDebug.i(TAG, "sufrace null, no create exit");
				return STX_SUCCESS;
			}

			ret = stxCodecEngineCreate(nCodecType, i_nWidth, i_nHeight, i_extraSize, i_spsSize, i_ppsSize);
			if (ret != STX_SUCCESS)
				DestroyCodec(false);
		}

		return ret;
	}
	
	/**
	 * Returns 17 when a surface exists but no codec, and 3 when there is neither or no input data
	 * is ready. Otherwise it returns the input result on error, or else the output result, with
	 * any IllegalStateException turned into -1.
	 */
	final int EngineExProb(int outputIdx, int bufinfotime) {

		int ret = STX_SUCCESS;
		
		synchronized (this) {
			try {
				if (m_codec == null) {
					if (m_surface != null) {
						LogDebug.i(TAG, "codec STX_RESTART");
						ret = STX_CODEC_DEQUALE_STATE_RET;
					} else {
						ret = STX_CODEC_DATA_STATE_RET;
					}

				} else {
					ret = InputProc(bufinfotime);

					if (ret == -1) {
						LogDebug.e(TAG, "InputProc err");
					} else if (ret == STX_CODEC_ICSD_STATE_RET) {
						LogDebug.i(TAG, "no es, not output");
						ret = STX_CODEC_DATA_STATE_RET;

					} else {
						ret = OutputProc(bufinfotime);
						if (ret == -1) {
							LogDebug.e(TAG, "OutputProc err");
						}
					}
				}
				
			} catch (IllegalStateException e) {
				e.printStackTrace();
				ret = -1;
			}
		}

		return ret;
	}


	/**
	 * Resets the input, output and EOF state whenever a codec exists, but calls MediaCodec.flush
	 * only if a frame was queued; a failing flush returns -1.
	 */
	final int EngineExFlush() {
		int ret = STX_SUCCESS;

		synchronized (this) {
			if (m_codec != null) {
				LogDebug.i(TAG, "codec is flush:" + m_bIsGetMdat);
				flush_state();
				if (m_bIsGetMdat) {
					try {
						m_codec.flush();
						
					} catch(IllegalStateException e){
						 e.printStackTrace();
						 ret = -1;
					}
				}
				
			}
		}

		return ret;
	}
}
