/*
 * Top bar of the detail screen: it shows the author's avatar and the action buttons, and runs each
 * button's action against the FocusInfo last given to bindData. Clicks are routed by view id. Back
 * finishes the hosting activity, praise adds a favorite through the SDK, share hands a Bundle to
 * the host's share callback, and more passes through a login check before a menu callback runs.
 * The report and delete menus are each created on first use and then reused. The delete listener
 * reaches the delete menu only when that menu is created, so setDeleteListener must come before
 * the first showDeleteMenu.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.stats.LiveStatsUtils;
import com.bralefen.sdk.shell.HJSDK;
import com.makeramen.roundedimageview4hj.RoundedImageView;

public class DetailTopBar extends RelativeLayout implements View.OnClickListener {

	/**
	 * Feed type names; bindData stores whatever feedType it receives without comparing it to
	 * these.
	 */
	public static final String TYPE_PIC = "pic";
	public static final String TYPE_VIDEO = "video";

	private String feedType;
	private String feedSn;

	public ImageView backButton;
	public ImageView praiseButton;
	public ImageView commentButton;
	public ImageView shareButton;
	public ImageView moreButton;
	public RoundedImageView avatarView;

	private ReportMenu actionMenu;
	private DeleteMenu deleteMenu;

	/**
	 * Set by bindData and read by the click handlers; while it is null, praise and share do
	 * nothing.
	 */
	FocusInfo focusInfo;
	private DeleteMenu.DeleteListener deleteListener;

	public DetailTopBar(Context context) {
		super(context);
		initViews(context);
	}

	public DetailTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public DetailTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.hj_ui_detail_top_bar, this);

		// In the layout editor preview only the layout is inflated; the view lookups and SDK calls
		// below are skipped.
		if (isInEditMode()) {
			return;
		}

		backButton = (ImageView) findViewById(R.id.detail_top_back);
		backButton.setOnClickListener(this);
		backButton.setBackgroundResource(R.drawable.hj_ui_top_back_black_selector);

		praiseButton = (ImageView) findViewById(R.id.detail_top_praise);
		praiseButton.setOnClickListener(this);

		// Found but given no click listener, so taps on it do nothing here.
		commentButton = (ImageView) findViewById(R.id.detail_top_comment);

		shareButton = (ImageView) findViewById(R.id.detail_top_share);
		shareButton.setOnClickListener(this);

		moreButton = (ImageView) findViewById(R.id.detail_top_more);
		moreButton.setOnClickListener(this);

		avatarView = (RoundedImageView) findViewById(R.id.detail_icon);
		avatarView.setOnClickListener(this);

		// The share button stays visible only when the host has set the share UI flag.
		if (!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_SHARE_BUTTON)) {
			shareButton.setVisibility(View.GONE);
		}
	}

	public void bindData(FocusInfo focusInfo, String feedType, String feedSn) {
		this.focusInfo = focusInfo;
		this.feedSn = feedSn;
		this.feedType = feedType;
		if (focusInfo != null) {
			// Avatar and praise state are each updated only when their source is present, so a
			// partial FocusInfo leaves the other views as they were.
			if(focusInfo.author != null){
				ImageHelper.displayImage(focusInfo.author.avatar, avatarView);
				avatarView.setVerified(focusInfo.author.getVerifiedType(),focusInfo.author.getTuHaoMedal());
			}
			if (focusInfo.feed != null) {
				// Reads favorited from getRealFeed(), the same object that favorite and
				// markFavorited use.
				praiseButton.setSelected(focusInfo.getRealFeed().favorited);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.detail_top_back) {
			// Only an Activity context can be finished; in any other context back does nothing.
			if (getContext() instanceof Activity) {
				((Activity) getContext()).finish();
			}
		} else if (id == R.id.detail_top_praise) {
			EventAgentWrapper.onEvent(getContext(), "detail_top_praise_event");
			favorite(view, focusInfo);
		} else if (id == R.id.detail_top_share) {
			EventAgentWrapper.onEvent(getContext(), "detail_top_share_event");
			share(view, focusInfo);
		} else if (id == R.id.detail_top_more) {
			// The more-menu callback runs through LiveStatsUtils.checkLogin and receives this bar
			// and the tapped view.
			LiveStatsUtils.checkLogin(getContext(), new MoreMenuCallback(this, view));
		} else if (id == R.id.detail_icon && focusInfo != null && focusInfo.author == null) {
			// avatar clicks have no action
		}
	}

	public void showActionMenu(View view, FocusInfo focusInfo) {
		if (focusInfo != null) {
			if (actionMenu == null) {
				actionMenu = new ReportMenu();
			}
			// relateid is taken from feed directly, not from getRealFeed().
			actionMenu.setRelateId(focusInfo.feed.relateid);
			actionMenu.show(view.getContext(), view);
		}
	}

	public void share(View view, FocusInfo focusInfo) {
		if (focusInfo == null || focusInfo.feed == null) {
			return;
		}
		ShareActionCallback callback = SDKCore.getInstance().mShareActionCallback;
		// Without a registered host callback, sharing does nothing.
		if (callback != null) {
			Bundle args = buildShareBundle(focusInfo);
			// The view's context is cast to Activity, so share must be called from a view hosted
			// in an Activity.
			callback.onCustomShare((Activity) view.getContext(), args, new ShareResultCallback(this));
		}
	}

	/**
	 * The key names are what the host share callback reads, so renaming one breaks sharing; author
	 * keys are left out when author is null.
	 */
	private Bundle buildShareBundle(FocusInfo focusInfo) {
		// Every entry is a String except type, which is an int and must be read with getInt.
		Bundle args = new Bundle();
		args.putString("liveID", focusInfo.feed.relateid);
		args.putString("sn", focusInfo.feed.sn);
		args.putInt("type",focusInfo.type);
		args.putString("title", focusInfo.feed.title);
		args.putString("cover", focusInfo.feed.image);
		if (focusInfo.author != null) {
			args.putString("authorUID", focusInfo.author.uid);
			args.putString("authorNick", focusInfo.author.nickname);
		}
		// UID is the signed-in user's id from the SDK, separate from the author's authorUID.
		args.putString("UID", HJSDK.User.getUserId());
		args.putString("videoUrl", focusInfo.feed.m3u8);
		return args;
	}

	public void showDeleteMenu(View view, FocusInfo focusInfo) {
		if (focusInfo != null) {
			if (deleteMenu == null) {
				deleteMenu = new DeleteMenu();
				deleteMenu.setListener(deleteListener);
			}
			// relateid is converted with String.valueOf before it is handed to the menu as the
			// delete target.
			deleteMenu.setTarget(String.valueOf(focusInfo.feed.relateid), focusInfo);
			deleteMenu.show(view.getContext(), view);
		}
	}

	public void favorite(View view, FocusInfo focusInfo) {
		Context context = view.getContext();
		if ((context instanceof Activity) && focusInfo != null && focusInfo.feed != null) {
			// An item whose origin is deleted only gets a toast; no favorite request is made.
			if(focusInfo.isOriginDeleted()){
				ToastUtils.showShort(context, R.string.hj_ui_liveplay_detail_delete_already);
			}else {
				// The favorite goes to the real feed's relateid; this method does not change the
				// button, which markFavorited does.
				HJSDK.Favorite.addFavorite((Activity) context, focusInfo.getRealFeed().relateid);
			}
		}
	}

	public void markFavorited() {
		if (focusInfo != null && focusInfo.feed != null) {
			// Sets favorited on the stored FocusInfo too, so a later bindData with the same object
			// keeps the selected state.
			focusInfo.getRealFeed().favorited= true;
			praiseButton.setSelected(focusInfo.getRealFeed().favorited);
		}
	}

    final  boolean isOwner(FocusInfo focusInfo){
        // Owner means the author's uid equals the current uid; TextUtils.equals also counts two
        // null uids as equal.
        return focusInfo != null && focusInfo.author != null && TextUtils.equals(focusInfo.author.getUid(), LiveStatsUtils.getCurrentUid());
    }

    public void setDeleteListener(DeleteMenu.DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

	
}
