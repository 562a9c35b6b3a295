/*
 * Records the timestamp of the first accepted capture frame, shared by audio and video callers,
 * and reports it, or -1 until one arrives.
 */
package com.seldavel;

import com.ralrito.utils.LogDebug;

public class CapSyncTime {
	public static final int VIDEO_SYNC = 0;
	public static final int AUDIO_SYNC = 1;
	private static final String TAG = "CapSyncTime";
	private long	m_nCapFirstTime = 0;
	private boolean	m_bIsFirstCap = false;
	private Object m_capSync = new Object();
	
	/**
	 * Until a time is taken, audio frames with flag 1 and video frames without bit 8 of flag are
	 * skipped; the second check under the lock lets only the first racing thread store its time.
	 */
	public int set_cap_time(long time, int type, int flag) {
		if (!m_bIsFirstCap) {
			if (type == AUDIO_SYNC) {
				if (flag == 1) {
					LogDebug.i(TAG, "audio header return");
					return 0;
				}
			} else if (type == VIDEO_SYNC) {
				if ( 0 == (flag & 8)) {
					LogDebug.i(TAG, "video header return");
					return 0;
				}
			}
			
			synchronized(m_capSync) {
				if (!m_bIsFirstCap) {
					m_nCapFirstTime = time;
					m_bIsFirstCap = true;
					LogDebug.i(TAG, "first cap time " + m_nCapFirstTime);
				}
			}
		}
		return 0;
	}
	
	public long get_cap_time() {
		return !m_bIsFirstCap ? -1 : m_nCapFirstTime;
	}
	
	public int reset() {
		m_nCapFirstTime = 0;
		m_bIsFirstCap = false;
		return 0;
	}
	
	public int release() {
		reset();
		m_capSync = null;
		return 0;
	}
}
