/*
 * Base of the rank pages. A subclass names the rank method and builds the adapter; this class
 * reads the uid argument, inflates the list and queues the load once the view exists. The reply
 * comes back through RankListListener to onRankLoaded, which fills the adapter created in
 * onCreateView. Pages must be created through withUid, since onCreate reads the arguments
 * directly.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One page of the host rank list: loads the host's ranking of its kind (argument "uid") and lists
 * it, the top three apart.
 */
public abstract class RankFragment extends Fragment {

	protected static final String KEY_UID = "uid";

	protected String uid;
	protected ListView listView;
	protected RankListAdapter<RankItem> adapter;

	/**
	 * Generic so each subclass's newInstance gets its own type back.
	 */
	protected static <F extends RankFragment> F withUid(F fragment, String uid) {
		Bundle args = new Bundle();
		args.putString(KEY_UID, uid);
		fragment.setArguments(args);
		return fragment;
	}

	/** The rank endpoint's method name, e.g. "rank.getGiftRank". */
	protected abstract String getRankMethod();

	protected abstract RankListAdapter<RankItem> createAdapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = getArguments().getString(KEY_UID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hj_ui_live_interact_rank_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.rank_list_view);
		// The adapter is set before the load is queued, so the reply has an adapter to fill.
		adapter = createAdapter();
		listView.setAdapter(adapter);
		loadRank();
		return view;
	}

	private void loadRank() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		// The uid is passed as a parameter when the URL is formatted; the method name picks the
		// endpoint within the rank module.
		String url = HttpUtils.formatUrlByMethod(HttpConstant.API_HOST + "?sdk_module=rank&sdk_method=" + getRankMethod(), map);
		HttpClient.addRequest(new ModelRequest<RankListBean>(0, url, new RankListListener(this)));
	}

	void onRankLoaded(RankListBean rank) {
		// A missing list becomes an empty one, so the adapter is never handed null.
		adapter.setItems(rank.list != null ? rank.list : new ArrayList<RankItem>());
	}

	/**
	 * Marks the user's follow state on every row of this page.
	 */
	public void updateFollow(String uid, boolean follow) {
		// Every row with a matching uid is changed, and the list is redrawn even when none
		// matched.
		for (RankItem item : adapter.getItems()) {
			if (TextUtils.equals(item.uid, uid)) {
				item.followed = follow;
			}
		}
		adapter.notifyDataSetChanged();
	}
}
