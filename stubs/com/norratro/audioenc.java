/* Stand-in for the capture SDK's AAC encoder wrapper, whose own class is missing: a MediaCodec AAC encoder run by audioEncThread, fed and drained through audio_recrod_cb. */
package com.norratro;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class audioenc {
	/**
	 * The capture side of the encoder: it hands PCM in and takes the AAC frames out.
	 */
	public interface audio_recrod_cb {
		/** Largest PCM read per input buffer, in bytes. */
		int getBufferSize();

		boolean is_silence();

		/** Fills buffer with up to maxSize bytes of PCM; the byte count, or negative on failure. */
		int getAudioData(ByteBuffer buffer, int maxSize);

		/** Time of the current frame, in ms since capture began. */
		long getAudTime();

		/** One AAC frame; flag 1 is the codec extra data, 2 a frame. */
		int cap_aac(ByteBuffer buffer, int offset, int size, long pts, int flag);

		void setErr(int err);
	}

	private MediaCodec m_codec = null;
	private audioEncThread m_thread = null;

	/**
	 * Starts an AAC-LC encoder and its thread; 0 on success, -1 on failure.
	 */
	public int open(int sampleRate, int channels, int bitrate, audio_recrod_cb cb) {
		if (m_codec != null || cb == null) {
			return -1;
		}
		try {
			MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
			format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
			format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, cb.getBufferSize());
			m_codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			m_codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			m_codec.start();
		} catch (IOException | IllegalStateException | IllegalArgumentException e) {
			e.printStackTrace();
			close();
			return -1;
		}
		m_thread = new audioEncThread(m_codec, cb);
		m_thread.start();
		return 0;
	}

	public void close() {
		if (m_thread != null) {
			m_thread.setQuit();
			try {
				m_thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_thread = null;
		}
		if (m_codec != null) {
			try {
				m_codec.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			m_codec.release();
			m_codec = null;
		}
	}
}
