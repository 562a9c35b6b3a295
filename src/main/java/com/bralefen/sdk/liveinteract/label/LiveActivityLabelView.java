/*
 * Vertical pair of clickable label images whose data is fetched per author and live id. A caller
 * sets both ids, then calls getInformation, whose LiveActivityLabelListener writes labelListBean,
 * hasLabelData and the visibility of the images and the view back into this view's package-private
 * fields. The visible flag keeps the view hidden whatever the data, and reset clears ids and data
 * for reuse. Clicking an image opens the matching entry's url, either as a system intent or as an
 * in-app web page with ids appended.
 */
package com.bralefen.sdk.liveinteract.label;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjbaseui.dispatch.ActivityH5Inner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveActivityLabelView extends LinearLayout implements View.OnClickListener {
    /**
     * Empty means no author: getInformation refuses to send a request with it, and the listener
     * compares each reply against it.
     */
    String authorId = "";
    private String liveId = "";
    ImageView firstImage;
    ImageView secondImage;
    /**
     * The caller's wish to show the view, kept apart from whether labels have loaded; reset does
     * not change it.
     */
    boolean visible = true;
    boolean hasLabelData = false;
    boolean showFirstOnly = false;
    LiveActivityLabelListBean labelListBean = null;

    public LiveActivityLabelView(Context context) {
        super(context);
        initView(context);
    }

    public LiveActivityLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveActivityLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Gives the two images fixed ids that onClick uses to tell them apart; both start hidden and
     * this view handles their clicks.
     */
    public void initView(Context context) {
        setOrientation(VERTICAL);
        removeAllViews();
        firstImage = new ImageView(context);
        secondImage = new ImageView(context);
        firstImage.setId(R.id.name_live_label_one);
        secondImage.setId(R.id.name_live_label_two);
        firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int width = getResources().getDimensionPixelSize(R.dimen.hj_ui_live_activity_image_width);
        int height = getResources().getDimensionPixelSize(R.dimen.hj_ui_live_activity_image_height);
        LayoutParams params = new LayoutParams(width, height);
        addView(firstImage, params);
        params.topMargin = DensityUtil.dip2px(context, 15);
        addView(secondImage, params);
        firstImage.setVisibility(View.GONE);
        secondImage.setVisibility(View.GONE);
        firstImage.setOnClickListener(this);
        secondImage.setOnClickListener(this);
    }

    public void init() {
        reset();
    }

    /**
     * Clears ids and data and hides the view; because authorId becomes empty, any reply still in
     * flight is dropped by the listener.
     */
    public void reset() {
        authorId = "";
        liveId = "";
        hasLabelData = false;
        this.setVisibility(View.GONE);
        labelListBean = null;
        showFirstOnly = false;
    }

    /**
     * With the label test switch on, the given uid is ignored and a fixed author id is stored
     * instead.
     */
    public void setAuchorUid(String uid) {
    	if (SDKCore.getInstance().isEnableLabelTest()){
    		 authorId = "27051553";
    	}else{
    		 authorId = uid;
    	}

    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * Hiding always takes effect; showing makes the view visible only once label data has arrived,
     * otherwise it stays gone.
     */
    public void setVisiableShow(boolean show) {
        visible = show;
        if (!visible)
            setVisibility(View.GONE);
        else {
            if (hasLabelData)
                setVisibility(View.VISIBLE);
            else
                setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when either id is empty or the activity-label UI flag is off, and in that case
     * showFirstOnly keeps its previous value. The author id is copied now and handed to the
     * listener, so the reply can be matched against the view's author when it arrives.
     */
    public void getInformation(boolean showFrist) {
        if (TextUtils.isEmpty(authorId) || TextUtils.isEmpty(liveId) || !SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_ACTIVITY_LABEL)) {
            LogUtils.d("ywl", "information=null");
            return;
        }
        showFirstOnly = showFrist;
        String author = authorId;
        Map<String, String> params = new HashMap<String, String>();
        params.put("author", author);
        params.put("relateid", "" + liveId);
        String url = HttpUtils.formatUrlByMethod(HttpConstant.ACTIVITY.LiveIconLabel, params);
        HttpClient.addRequest(new ModelRequest<>(0, url, new LiveActivityLabelListener(this , author)));
    }

    @Override
    public void onClick(View view) {
        if(isActivityFinishing())
        	return;

        // Nothing to open before a successful load or after reset.
        if (labelListBean == null || labelListBean.list == null || labelListBean.list.size() == 0)
            return;

        List<LiveActivityLabelBean> list = labelListBean.list;
        // The clicked view's id picks the entry: the first image maps to index 0, and the second
        // to index 1 only when the list has at least two entries. The business event is logged
        // with the url whether or not openLink acts on it.
        if (view.getId() == R.id.name_live_label_one) {
            if (list.size() > 0) {
                LiveActivityLabelBean bean = list.get(0);
                if(SDKCore.isDebugMode())
					LogUtils.d("BRALEFEN_DEBUG", "start H5 url=" + bean.url);
                openLink(bean.url, bean.image);
                EventAgentWrapper.onLiveBusiness(AppConfig.getAppContext(), bean.url);
            }
        } else if (view.getId() == R.id.name_live_label_two) {
            if (list.size() > 1) {
                LiveActivityLabelBean bean = list.get(1);
                if(SDKCore.isDebugMode())
                    LogUtils.d("BRALEFEN_DEBUG", "start H5 url=" + bean.url);
                openLink(bean.url, bean.image);
                EventAgentWrapper.onLiveBusiness(AppConfig.getAppContext(), bean.url);
            }
        }
    }

    /**
     * Urls that are empty or start with neither prefix are ignored.
     */
    private void openLink(String url, String iconUrl) {
        if (!TextUtils.isEmpty(url)) {
            // Links starting with "bralefen" go to the system as a VIEW intent. A failure to
            // resolve them shows a toast rather than crashing.
            if (url.startsWith("bralefen")) {
                try {
                    final Intent intent = new Intent (Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showShort(AppConfig.getAppContext(),"跳转失败");
                }
            } else if (url.startsWith("http")) {
                StringBuilder sb = new StringBuilder(url);

                if (!url.contains("?")) {
                    sb.append("?");
                }
                sb.append("&authorId="+authorId)
                        .append("&liveId="+liveId)
                        .append("&userId="+UserUtils.getUserId());
                LogUtils.d("ywl", sb.toString());
                LogUtils.d("BRALEFEN_DEBUG", "checklabel url=" + sb.toString());
                ActivityH5Inner.open(getContext(), sb.toString(), null);

            }
        }
    }

    /**
     * Treats a missing context as finishing and a non-Activity context as never finishing; the
     * click handler and the listener both use it to skip work for a closing page.
     */
    final boolean isActivityFinishing() {
        Context context = getContext();
        if (context == null)
            return true;

        if (context instanceof  Activity)
            return ((Activity)context).isFinishing();

        return false;
    }
}
