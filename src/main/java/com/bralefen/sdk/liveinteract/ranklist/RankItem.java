/*
 * Row model of a rank list; followed is changed in place by RankFragment.updateFollow.
 */
package com.bralefen.sdk.liveinteract.ranklist;

/**
 * One user on a host's rank list, as the rank endpoints return it.
 */
public class RankItem {
	public String uid;
	public String nickname;
	public String avatar;
	public long score;
	public int level;
	public boolean followed;
}
