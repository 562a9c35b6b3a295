/*
 * A full-width popup that lets the user pick one of five report reasons. After a pick it dismisses
 * itself, shows a confirmation toast and sends the report through UserManager. The constructor
 * wires every option, the cancel button and the background layout to the single onClick handler,
 * and sizes the window to the screen. If setRelateid was given a non-empty id before the click, a
 * feed report is sent. Otherwise the user id from the constructor is reported, and if neither is
 * set nothing is sent.
 */
package com.bralefen.sdk.hjbaseui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.user.UserManager;

public class ReportDialog extends Dialog implements View.OnClickListener {

	private LinearLayout reportLayout;
	private TextView report1;
	private TextView report2;
	private TextView report3;
	private TextView report4;
	private TextView report5;
	private TextView reportCancel;

	private String relateid;
	private String uid;

	public ReportDialog(Context context, String uid) {
		super(context, R.style.hj_ui_dialog_popup_style);
		this.uid = uid;
		setContentView(R.layout.hj_ui_reprot_dialog);
		reportLayout = (LinearLayout) findViewById(R.id.report_layout);
		reportLayout.setOnClickListener(this);
		report1 = (TextView) findViewById(R.id.report_1);
		report1.setOnClickListener(this);
		report2 = (TextView) findViewById(R.id.report_2);
		report2.setOnClickListener(this);
		report3 = (TextView) findViewById(R.id.report_3);
		report3.setOnClickListener(this);
		report4 = (TextView) findViewById(R.id.report_4);
		report4.setOnClickListener(this);
		report5 = (TextView) findViewById(R.id.report_5);
		report5.setOnClickListener(this);
		reportCancel = (TextView) findViewById(R.id.report_cancel);
		reportCancel.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
		
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = this.getContext().getApplicationContext()
				.getResources().getDisplayMetrics();
		lp.width = dm.widthPixels;
		// The height is the screen height minus 30 dp, which DensityUtil converts to pixels for
		// the current density.
		lp.height = dm.heightPixels - DensityUtil.dip2px(context, 30);
		window.setAttributes(lp);
	}

	public void setRelateid(String relateid) {
		this.relateid = relateid;
	}

	@Override
	public void onClick(View v) {
		String reason = "";
		int id = v.getId();
		if (id == R.id.report_1) {
			reason = "广告欺诈";

		} else if (id == R.id.report_2) {
			reason = "淫秽色情";

		} else if (id == R.id.report_3) {
			reason = "骚扰谩骂";

		} else if (id == R.id.report_4) {
			reason = "反动政治";

		} else if (id == R.id.report_5) {
			reason = "其他内容";

		} else if (id == R.id.report_cancel || id == R.id.report_layout) {
			this.dismiss();
			return;
		}
		this.dismiss();

		// The toast appears before the report call is made, whatever that call's outcome.
		ToastUtils.showShort(getContext(), "举报成功，感谢您的监督，星河因你而美好");
		if (!TextUtils.isEmpty(relateid)) {
			UserManager.getInstance().reportFeed(relateid, reason);
		} else if (!TextUtils.isEmpty(uid)) {
			UserManager.getInstance().reportUser(uid, reason);
		}
	}

}
