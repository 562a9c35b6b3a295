/*
 * Creates the hardware decoder for a player item: every call builds a new EngineEx bound to that
 * item index.
 */
package com.ixnovia.player;

import com.ralrito.core.EngineEx;

/**
 * Hands out the hardware decoder for a player item.
 */
public class HWFactory {
	/**
	 * The MediaCodec decoder serves every media style the player allows in hardware mode; nItemIdx
	 * is the player item it decodes for.
	 */
	public static AbstractHW get_hw_ins(int nMediaStyle, int nItemIdx) {
		return new EngineEx(nItemIdx);
	}
}
