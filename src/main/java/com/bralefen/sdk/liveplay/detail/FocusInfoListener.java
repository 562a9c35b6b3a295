/*
 * Applies the detail item's loaded info to the detail activity, either on a first load or on a
 * refresh, as set by the refresh flag. A response is stored on the activity. When both its author
 * and its feed are present, it is bound to the page and the top bar, and then playback is
 * requested with the real feed's relateid. A failure ends the list's refresh indicators and shows
 * the error layout.
 */
package com.bralefen.sdk.liveplay.detail;

import android.view.View;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.liveplay.R;

class FocusInfoListener implements ModelRequestListener<FocusInfo> {

	final DetailBaseActivity detailActivity;
	final boolean refresh;
	
	FocusInfoListener(DetailBaseActivity detailActivity, boolean refresh) {
		this.detailActivity = detailActivity;
		this.refresh = refresh;
	}
	
	@Override
	public void onResponse(FocusInfo response) {
		FocusInfo focusInfo = response;
		handleFocusInfo(focusInfo);
	}

	public void handleFocusInfo(FocusInfo focusInfo) {
		if (detailActivity.isFinishing()) {
			return;
		}

    	detailActivity.replyLayout.setVisibility(View.VISIBLE);
    	detailActivity.loadingView.setVisibility(View.GONE);
    	// listView may still be null here, so the refresh indicators are closed only when it
    	// exists.
    	if (null != detailActivity.listView){
			detailActivity.listView.setHeaderRefreshFinish(true);
			detailActivity.listView.setFooterRefreshFinish();
		}

		// Stored even when null or incomplete; the early return below then leaves the page
		// unbound, with loading already hidden.
		detailActivity.focusInfo = focusInfo;
		if(detailActivity.focusInfo == null || detailActivity.focusInfo.author== null || detailActivity.focusInfo.feed == null)		
		{
			return ;
		}

		// A refresh reloads the replies as well; a first load instead reveals the comment input.
		if (refresh) {
			detailActivity.retryReplies();
		} else {
			detailActivity.editFragment.setVisibility(View.VISIBLE);
		}

		detailActivity.bindFocusInfo(detailActivity.focusInfo);
		detailActivity.topBar.bindData(detailActivity.focusInfo, detailActivity.getTypeKey(), detailActivity.fromSource);
		detailActivity.requestPlay(focusInfo.getRealFeed().relateid, refresh);
    }
    
    @Override
	public void onFailure(HttpError httpError, int errno, String msg) {
		if (detailActivity.isFinishing()) {
			return;
		}

		if (null != detailActivity.listView){
			detailActivity.listView.setHeaderRefreshFinish(true);
			detailActivity.listView.setFooterRefreshFinish();
		}

		// errno 1506 shows the type name joined to the already-deleted string and finishes the
		// activity; the lines after still run and show the error layout.
		if (errno == 1506){
			ToastUtils.showShort(detailActivity,detailActivity.getTypeName() +detailActivity.getString( R.string.hj_ui_liveplay_comment_delete_already));
			detailActivity.finish();
		}

		detailActivity.loadingView.setVisibility(View.GONE);
		detailActivity.errorLayout.setVisibility(View.VISIBLE);
	}
}
