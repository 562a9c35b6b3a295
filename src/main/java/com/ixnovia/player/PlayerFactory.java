/*
 * Maps a codec style to a player core: styles 0 and 1 each get a new PlayerEngine, and every other
 * style gets null.
 */
package com.ixnovia.player;

/**
 * Hands out the player core for a codec style.
 */
public class PlayerFactory {
	/**
	 * Codec styles 0 (soft) and 1 (hardware) are played by PlayerEngine; no core exists for any
	 * other style, and null is returned.
	 */
	public static AbstractPlayer get_player_core(int playcode) {
		switch (playcode) {
			case 0:
			case 1:
				return new PlayerEngine();
			default:
				return null;
		}
	}
}
