/*
 * Holds seven independent boolean flags for one play session, each with a plain getter and setter,
 * and reset_state sets them all back to false. Because each flag is volatile on its own, a reader
 * on another thread sees each write promptly. Two flags read one after the other are still not one
 * atomic snapshot.
 */
package com.ixnovia.player;

/**
 * Flags of one play session of PlayerEngine. The engine's listener thread sets them and the caller
 * and handler threads read them, so they are volatile.
 */
public class MediaState {
	private volatile boolean m_bIsErr = false;
	private volatile boolean m_bIsSendErr = false;
	private volatile boolean m_bIsPrepare = false;
	private volatile boolean m_bIsSendPrepare = false;
	private volatile boolean m_bIsPlaySucc = false;
	private volatile boolean m_bIsComplete = false;
	private volatile boolean m_bIsStop = false;

	/**
	 * Clears every flag, so that a new data source starts as a fresh session.
	 */
	public void reset_state() {
		// Each assignment is a separate volatile store, so while this runs a reader on another
		// thread may briefly see some flags already cleared and others still set.
		m_bIsErr = false;
		m_bIsSendErr = false;
		m_bIsPrepare = false;
		m_bIsSendPrepare = false;
		m_bIsPlaySucc = false;
		m_bIsComplete = false;
		m_bIsStop = false;
	}

	public boolean stx_is_err() {
		return m_bIsErr;
	}

	public void stx_set_err(boolean err) {
		m_bIsErr = err;
	}

	public boolean stx_is_send_err() {
		return m_bIsSendErr;
	}

	public void stx_set_send_err(boolean send) {
		m_bIsSendErr = send;
	}

	public boolean stx_is_prepare() {
		return m_bIsPrepare;
	}

	public void stx_set_prepare(boolean prepare) {
		m_bIsPrepare = prepare;
	}

	public boolean stx_is_send_prepare() {
		return m_bIsSendPrepare;
	}

	public void stx_set_send_prepare(boolean send) {
		m_bIsSendPrepare = send;
	}

	public boolean stx_is_play_succ() {
		return m_bIsPlaySucc;
	}

	public void stx_set_play_succ(boolean succ) {
		m_bIsPlaySucc = succ;
	}

	public boolean stx_is_complete() {
		return m_bIsComplete;
	}

	public void stx_set_complete(boolean complete) {
		m_bIsComplete = complete;
	}

	public boolean stx_is_stop() {
		return m_bIsStop;
	}

	public void stx_set_stop(boolean stop) {
		m_bIsStop = stop;
	}
}
