/*
 * Supplies a single-section pinned-header list with the detail screen's replies. The header shows
 * the reply count, and each row shows one reply's author, time and text. Row buttons post messages
 * through the shared Handler via ReplyClickListener, which reads this adapter's replies and
 * handler fields directly. The list is held by reference, so setReplies and removeReply change
 * what is shown and then notify the view.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.hjbase.utils.TimeUtils;
import com.bralefen.sdk.hjbase.utils.Utils;
import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.liveinteract.emoji.EmojiconTextView;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.stats.LiveStatsUtils;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.views.listview.pinned.PinnedHeaderFrameAdapter;
import com.makeramen.roundedimageview4hj.RoundedImageView;

import java.util.List;

public class ReplyListAdapter extends PinnedHeaderFrameAdapter {
	
	/**
	 * MSG_REPLY is 10001 and MSG_DELETE is 10002; both are positive, which ReplyClickListener
	 * relies on to tell a real action from none.
	 */
	private static final int MSG_BASE = 10000;
	public static final int MSG_REPLY = MSG_BASE + 1;
	public static final int MSG_DELETE = MSG_BASE + 2;
	
	Handler handler;
	List<ReplyBean> replies;

	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Shown only in the section header; set through setReplyCount and not derived from
	 * replies.size().
	 */
	private int replyCount = 0;
	
	public ReplyListAdapter(Context context, Handler handler, List<ReplyBean> replies) {
		super();
		this.context = context;
		this.handler = handler;
		this.replies = replies;
		inflater = LayoutInflater.from(context);
	}
	
	public void setReplyCount(int count) {
		this.replyCount = count;
	}
	
	@Override
	public int getSectionCount() {
		// With one section, position2 in the row methods is a direct index into replies.
		return 1;
	}

	@Override
	public Object getSectionItem(int position) {
		return position;
	}

	@Override
	public Object getChildItem(int position, int position2) {
		return position2;
	}

	@Override
	public int getItemCountInSection(int position) {
		// A null list shows no rows rather than failing.
		return replies == null ? 0 : replies.size();
	}

	@Override
	public View getSectionView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.hj_ui_detail_text, parent, false);
		}
		TextView text = (TextView) view.findViewById(R.id.detail_group_text);
		// The header text is rebuilt on each call, so a new replyCount appears the next time the
		// header is drawn.
		text.setText(context.getString(R.string.hj_ui_liveplay_comment_count, replyCount));
		return view;
	}

	@Override
	public View getItemView(int position, int position2, View view,
			ViewGroup parent) {
		ViewHolder viewHolder;
		// Listeners are attached once, when a row view is created; recycled views keep them and
		// only get new tags below.
		if (view == null) {
			view = inflater.inflate(R.layout.hj_ui_liveplay_replay_comment_item,parent, false);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (RoundedImageView)view.findViewById(R.id.replay_comment_usericon);
			viewHolder.avatar.setOnClickListener(avatarClickListener);
			viewHolder.replyView = (TextViewWithFont)view.findViewById(R.id.replay_comment_reply);
			viewHolder.replyView.setOnClickListener(this.replyClickListener);
			viewHolder.deleteView = (TextViewWithFont)view.findViewById(R.id.replay_comment_delete);
			viewHolder.deleteView.setOnClickListener(this.replyClickListener);
			viewHolder.nameView = (TextViewWithFont)view.findViewById(R.id.replay_comment_item_name);
			viewHolder.timeView = (TextViewWithFont)view.findViewById(R.id.replay_comment_item_time);
			viewHolder.contentView = (EmojiconTextView)view.findViewById(R.id.replay_comment_content);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}

		final ReplyBean favoritesBean = replies.get(position2);
		// A null reply, or one without a user, leaves the recycled row's previous avatar, name,
		// time and text in place.
		if(favoritesBean != null && favoritesBean.user != null){
			ImageHelper.displayImage(favoritesBean.user.avatar, viewHolder.avatar, BitmapUtils.getHeaderImageOptions());
			viewHolder.avatar.setVerified(favoritesBean.user.getVerifiedType(),favoritesBean.user.getTuHaoMedal());

			viewHolder.nameView.setText(favoritesBean.user.getVerifiedName());
			viewHolder.timeView.setText(TimeUtils.formatMessageCreateTime(favoritesBean.addtime));

            // For a reply that quotes another, the text is built as the reply label, a %s slot,
            // the comment, //, a second %s slot and the quoted text.
            if(favoritesBean.quote != null && favoritesBean.quote.user != null){
                // Each % in user text is doubled, so only the two %s slots and any % in the label
                // stay single; for example a comment of 50% becomes 50%%.
                String comment = favoritesBean.content.replace("%","%%");
                String reply =favoritesBean.quote.content.replace("%","%%");
                String name = favoritesBean.quote.user.getVerifiedName().replace("%","%%");
                StringBuffer sb = new StringBuffer();
                sb.append(context.getString(R.string.hj_ui_liveplay_comment_reply)+"%s:").append(comment)
                        .append("//%s:").append(reply);
                // Both slots are given the quoted user's name with an @ prefix, so a name of Al
                // gives @Al twice, passed with colour hj_ui_user_color_19.
                String nickColor = "@"+name;
                String full = sb.toString();

                Spannable span = Utils.getSpannableStringBuilder(context,full,R.color.hj_ui_user_color_19,-1,new String[]{nickColor,nickColor});
                viewHolder.contentView.setText(span);
            }else {
                viewHolder.contentView.setText(favoritesBean.content);
            }

		}
		// Delete shows only for the current user's own replies; a null reply hides it.
		viewHolder.deleteView.setVisibility(isOwnReply(favoritesBean) ? View.VISIBLE : View.GONE);
		// These tags are the row's index, which ReplyClickListener reads back to find the tapped
		// reply.
		viewHolder.replyView.setTag(position2);
		viewHolder.deleteView.setTag(position2);
		viewHolder.avatar.setTag(position2);

		return view;
	}
	
	public void setReplies(List<ReplyBean> replies) {
		this.replies = replies;
		this.notifyDataSetChanged();
	}

	/**
	 * Removal needs a bean with a non-empty rid and a non-empty list; List.remove drops the first
	 * element equal to bean.
	 */
	public void removeReply(ReplyBean bean) {
		if (bean == null || TextUtils.isEmpty(bean.rid)) {
			return;
		}
		if (replies == null || replies.size() == 0) {
			return;
		}
		replies.remove(bean);
		this.notifyDataSetChanged();
	}

	private View.OnClickListener replyClickListener = new ReplyClickListener(this);
	private View.OnClickListener avatarClickListener = new AvatarClickListener(this);

	private static class ViewHolder {
		public RoundedImageView avatar;
		public TextViewWithFont replyView;
		public TextViewWithFont deleteView;
		public TextViewWithFont nameView;
		public TextViewWithFont timeView;
		public EmojiconTextView contentView;

	}

	private boolean isCurrentUser(String userId) {
		// An empty or null id never matches, even when the current uid is also empty.
		return TextUtils.isEmpty(userId) ? false : userId.equals(LiveStatsUtils.getCurrentUid());
	}

	private boolean isOwnReply(ReplyBean bean) {
		return bean != null && bean.user != null ? isCurrentUser(bean.user.getUid()) : false;
	}
}
