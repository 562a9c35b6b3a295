/*
 * Reply model of the rank endpoints: a BaseBean holding the users. RankFragment treats a null list
 * as empty.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.ArrayList;

/**
 * Reply of a rank endpoint: the ranked users, best first.
 */
public class RankListBean extends BaseBean {
	public ArrayList<RankItem> list;

	public RankListBean() {
	}
}
