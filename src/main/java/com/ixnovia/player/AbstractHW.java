/*
 * The contract has four steps, each returning an integer status: init, registration with the
 * engine, choice of output surface, and release.
 */
package com.ixnovia.player;

import android.view.Surface;

/**
 * A hardware decoder that the native engine drives through its listener (see EngineCon).
 */
public abstract class AbstractHW {
	public abstract int init();

	/** Registers the decoder's callbacks with the native engine; 0 on success. */
	public abstract int SethwListener();

	public abstract int setSurface(Surface surface);

	public abstract int release();
}
