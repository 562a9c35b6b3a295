/* Stand-in for the capture SDK's native audio capture controller (microphone capture, effects and AAC output for a player item): here the microphone goes through AudioRecord and audioenc; the native effects can't run, so effect values are only kept. */
package com.norratro;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.interf.audio_cap_interf;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class norraTroCtrl {
	private int mItemIdx = -1;
	private int m_nSampleRate = 0;
	private int m_nChannelConfig = 0;
	private int m_nAudioFormat = 0;
	private int m_nBufferSize = 0;
	private audio_cap_interf m_ui_listen = null;
	private AudioRecord m_record = null;
	private audioenc m_enc = null;
	private volatile boolean m_bMute = false;
	private long m_startTime = 0;
	private final Map<Integer, Float> m_effects = new HashMap<Integer, Float>();

	/**
	 * Keeps the capture parameters; -1 when the item or a parameter is invalid.
	 */
	public int init(int itemIdx, boolean bowner, int streamType, int sampleRateInHz, int channelConfig,
			int audioFormat, int bufferSizeInBytes, int audioSession) {
		if (itemIdx < 0 || sampleRateInHz <= 0 || bufferSizeInBytes <= 0) {
			return -1;
		}
		mItemIdx = itemIdx;
		m_nSampleRate = sampleRateInHz;
		m_nChannelConfig = channelConfig;
		m_nAudioFormat = audioFormat;
		m_nBufferSize = bufferSizeInBytes;
		return 0;
	}

	public void set_ui_listen(audio_cap_interf listen) {
		m_ui_listen = listen;
	}

	/**
	 * Starts the microphone and the encoder; the AAC frames go to the listener. -1 when init was
	 * not done, no listener is set or the microphone cannot be opened.
	 */
	public int open() {
		if (mItemIdx < 0 || m_ui_listen == null || m_record != null) {
			return -1;
		}
		try {
			m_record = new AudioRecord(MediaRecorder.AudioSource.MIC, m_nSampleRate, m_nChannelConfig,
					m_nAudioFormat, m_nBufferSize);
		} catch (IllegalArgumentException | SecurityException e) {
			e.printStackTrace();
			m_record = null;
			return -1;
		}
		if (m_record.getState() != AudioRecord.STATE_INITIALIZED) {
			release();
			return -1;
		}
		m_record.startRecording();
		m_startTime = System.currentTimeMillis();
		int channels = m_nChannelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
		m_enc = new audioenc();
		if (m_enc.open(m_nSampleRate, channels, 64000, m_record_cb) < 0) {
			release();
			return -1;
		}
		return 0;
	}

	/** While muted the encoder gets silence. */
	public int setMute(boolean mute) {
		m_bMute = mute;
		return 0;
	}

	public int audSetEffect(int effect, float value) {
		synchronized (m_effects) {
			m_effects.put(effect, value);
		}
		return 0;
	}

	public void release() {
		if (m_enc != null) {
			m_enc.close();
			m_enc = null;
		}
		if (m_record != null) {
			try {
				m_record.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			m_record.release();
			m_record = null;
		}
	}

	private final audioenc.audio_recrod_cb m_record_cb = new audioenc.audio_recrod_cb() {
		@Override
		public int getBufferSize() {
			return m_nBufferSize;
		}

		@Override
		public boolean is_silence() {
			return m_bMute;
		}

		@Override
		public int getAudioData(ByteBuffer buffer, int maxSize) {
			int size = Math.min(maxSize, buffer.remaining());
			int read = m_record.read(buffer, size);
			if (read > 0 && m_bMute) {
				for (int i = 0; i < read; i++) {
					buffer.put(i, (byte) 0);
				}
			}
			return read;
		}

		@Override
		public long getAudTime() {
			return System.currentTimeMillis() - m_startTime;
		}

		@Override
		public int cap_aac(ByteBuffer buffer, int offset, int size, long pts, int flag) {
			ByteBuffer frame = buffer.duplicate();
			frame.position(offset);
			frame.limit(offset + size);
			frame = frame.slice();
			if (flag == 1) {
				m_ui_listen.onExtraReady(frame, size);
			}
			return m_ui_listen.onCapAAC(frame, size, pts, flag);
		}

		@Override
		public void setErr(int err) {
			m_ui_listen.onErr(err);
		}
	};
}
