/*
 * Loops microphone audio straight back to the speaker: init() opens a mono 16-bit PCM recorder and
 * a streaming player at one sample rate and starts both, then each play() call copies one fixed
 * block from recorder to player. The playback-position callbacks count blocks the player has
 * consumed, and play() counts blocks written, so the logged gap between the two shows how far
 * output lags input. Calls must go init(), then any number of play(), then release(); stop() halts
 * only recording.
 */
package com.seldavel;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;

import com.ralrito.utils.LogDebug;

public class AudioMicPlay implements AudioTrack.OnPlaybackPositionUpdateListener {
    private AudioRecord mAudioRecord;

    private AudioTrack m_audTrack;
    /**
     * 2048 bytes hold 1024 mono 16-bit samples, the same 1024 frames used for the player's marker
     * and notification period, so one periodic callback matches one block written by play().
     */
    private final static int m_nBufSize = 2048;
    private byte[] m_buf;
    private final static  String TAG = "AudioMicPlay";

    public AudioMicPlay() {
    	mAudioRecord = null;
    	m_audTrack = null;

    }

    private long m_first_time = 0;
    private boolean m_first_flag = true;
    /**
     * Time the previous play() finished reading, used to log the interval between successive
     * calls.
     */
    private long m_stat_read = 0;
    private long consume_cnt = 0;
    private long input_cnt = 0;
    public int init(int sampleRateInHz) {
    	try {
        m_buf = new byte[m_nBufSize];

        if (m_buf == null) {
            return -1;
        }

        int recordBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_IN_MONO,
    			AudioFormat.ENCODING_PCM_16BIT) ;
        // getMinBufferSize returns a negative error code when the rate or format is unsupported.
        if (recordBufferSize < 0) {
        	return -1;
        }

        mAudioRecord = new AudioRecord(AudioSource.MIC, sampleRateInHz,AudioFormat.CHANNEL_IN_MONO,
    			AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
        if (mAudioRecord == null) {
            return -1;
        }

        mAudioRecord.startRecording();


        int trackBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO,
		          AudioFormat.ENCODING_PCM_16BIT);

        m_audTrack = new AudioTrack(AudioManager.STREAM_MUSIC,// Audio stream type
        		sampleRateInHz,      // Frequency
        		AudioFormat.CHANNEL_OUT_MONO,      // Channel configuration
        		AudioFormat.ENCODING_PCM_16BIT,    // Audio encoding(Format)
        		trackBufferSize,                   // Buffer size
        		AudioTrack.MODE_STREAM);

        if (m_audTrack == null) {
            return -1;
        }

        // One-time marker after the first 1024 frames play, then a callback every 1024 frames.
        m_audTrack.setNotificationMarkerPosition(1024);
        m_audTrack.setPositionNotificationPeriod(1024);
        m_audTrack.setPlaybackPositionUpdateListener(this);

        m_audTrack.play();

    	} catch (IllegalArgumentException e) {
    		e.printStackTrace();
    		return -1;
    	} catch (IllegalStateException e) {
    		e.printStackTrace();
    		return -1;
    	}
        return 0;
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
    	long curTime = System.currentTimeMillis();
    	LogDebug.i(TAG, "20160804 onMarkerReached curtime "+curTime+" diff "+(curTime - m_first_time));
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
    	long curTime = System.currentTimeMillis();
    	consume_cnt++;
    	LogDebug.i(TAG, "20160804 onPeriodicNotification curtime "+curTime+" diff "+(curTime - m_first_time)
    			+" consumcnt "+consume_cnt+" statdiff "+(input_cnt-consume_cnt));
	}

    /**
     * Requires a successful init(); read blocks until the buffer fills, and write in stream mode
     * blocks until all 2048 bytes are queued, returning the byte count or a negative error.
     */
    public int play() {
		final AudioTrack audTrk = m_audTrack;

		long cur_read_time = System.currentTimeMillis();
		mAudioRecord.read(m_buf, 0, m_nBufSize);
		// The first call records the start time that both callbacks subtract from.
		if (m_first_flag) {
			m_first_time = System.currentTimeMillis();
			m_first_flag = false;
			int audHeadPos = audTrk.getPlaybackHeadPosition();
	    	LogDebug.i(TAG, "20160804 first time "+m_first_time+" audHeadPos "+audHeadPos);
		}

		long next_read_time = System.currentTimeMillis();

    	LogDebug.i(TAG, "stat audiorecord read diff "+(next_read_time-cur_read_time)+" pre diff "+(next_read_time - m_stat_read));
    	m_stat_read = next_read_time;

    	int ret = audTrk.write(m_buf, 0, m_nBufSize);
    	if (ret < 0) {
    		return ret;
    	}

    	long write_end_time = System.currentTimeMillis();
    	input_cnt++;
  		LogDebug.i(TAG, "stat audiorecord read diff "+(next_read_time-cur_read_time)+" write diff "+(write_end_time-next_read_time)+
			" total diff "+(write_end_time-cur_read_time)+" input "+input_cnt);
		return ret;
    }

    /**
     * Always returns 0; the player keeps running.
     */
    public int stop() {
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public int release() {
        this.stop();
        if (mAudioRecord != null) {
            try {
                mAudioRecord.release();
                mAudioRecord = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        if(m_audTrack != null) {
        	// flush discards queued audio not yet played before the player is released.
        	m_audTrack.flush();
        	m_audTrack.release();
        	m_audTrack = null;
        }
        return 0;
    }
}
