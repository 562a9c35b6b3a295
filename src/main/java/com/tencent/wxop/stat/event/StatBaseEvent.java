/*
 * Base for analytics events: the constructor snapshots per-event data (timestamp in seconds,
 * session index, app key, channel, version, user ids, event index) from global config, letting a
 * StatSpecifyReportedInfo override the key, channel, version and importance flag. addCommonInfo
 * writes those values into a JSON object under short keys and then hands the object to the
 * subclass's fillContent, whose result it returns; toJsonString turns that object into a string.
 * sLocalMid is static, so one value is shared by every event.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatManager;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonUtil;
import com.tencent.wxop.stat.common.StatAccountInfo;
import com.tencent.wxop.stat.common.StatCommonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatBaseEvent {
	private StatSpecifyReportedInfo specifyReportedInfo = null;

	protected String appKey = null;

	protected StatAccountInfo accountInfo = null;

	protected String customUserId = null;

	protected Context context;
	protected long timestamp;

	protected int sessionIndex;

	protected String installChannel = null;

	protected int statIndex;

	protected static String sLocalMid = null;

	/**
	 * getEventType is called here, before the subclass constructor body runs, so subclasses must
	 * answer it without relying on their own fields.
	 */
	StatBaseEvent(Context context, int i, StatSpecifyReportedInfo info) {
		this.context = context;
		// Seconds, not milliseconds: 1,500,000,000,123 ms is stored as 1,500,000,000.
		this.timestamp = System.currentTimeMillis() / 1000;
		this.sessionIndex = i;
		this.installChannel = StatConfig.getInstallChannel(context);
		this.version = StatCommonHelper.getAppVersion(context);
		this.appKey = StatConfig.getAppKey(context);
		if (info != null) {
			this.specifyReportedInfo = info;
			if (StatCommonHelper.isStringValid(info.getAppKey()))
				this.appKey = info.getAppKey();
			if (StatCommonHelper.isStringValid(info.getInstallChannel()))
				this.installChannel = info.getInstallChannel();
			if (StatCommonHelper.isStringValid(info.getVersion()))
				this.version = info.getVersion();
			this.important = info.isImportant();
		}
		this.customUserId = StatConfig.getCustomUserId(context);
		this.accountInfo = StatManager.getInstance(context).getAccountInfo(context);
		// Network-detector events take the negated type value, e.g. a value of 5 gives -5, rather
		// than drawing from the running event index.
		if (StatEventType.NETWORK_DETECTOR != getEventType())
			this.statIndex = StatCommonHelper.getEventIndex(context);
		else
			this.statIndex = -StatEventType.NETWORK_DETECTOR.getValue();
		// Load the local MID once; fall back to "0" when none is available
		if ((com.tencent.a.a.a.a.h.c(sLocalMid))
				|| (StatCommonHelper.isStringValid(sLocalMid = StatConfig.getLocalMidOnly(context))))
			return;
		// Reached only when neither check returned, overwriting whatever the lookup assigned.
		sLocalMid = "0";
	}

	/**
	 * Any throwable, including one from fillContent, yields false, and keys already put stay in
	 * the object.
	 */
	public boolean addCommonInfo(JSONObject jsonobject) {
		boolean flag;
		flag = false;
		StatEventType obj;
		try {
			obj = getEventType();
			JsonUtil.putString(jsonobject, "ky", appKey);
			jsonobject.put("et", obj.getValue());
			if (accountInfo != null) {
				jsonobject.put("ui", accountInfo.getUserId());
				JsonUtil.putString(jsonobject, "mc", accountInfo.getMacAddress());
				int i = accountInfo.getUserType();
				jsonobject.put("ut", i);
				// ia is added only for user type 0 whose activation flag is 1.
				if (i == 0)
					if (StatCommonHelper.getActivationFlag(context) == 1)
						jsonobject.put("ia", 1);
			}
			JsonUtil.putString(jsonobject, "cui", customUserId);
			// Session-environment events omit av and ch.
			if (StatEventType.SESSION_ENV != ((StatEventType) (obj))) {
				JsonUtil.putString(jsonobject, "av", version);
				JsonUtil.putString(jsonobject, "ch", installChannel);
			}
			if (important)
				jsonobject.put("impt", 1);
			JsonUtil.putString(jsonobject, "mid", sLocalMid);
			jsonobject.put("idx", statIndex);
			jsonobject.put("si", sessionIndex);
			jsonobject.put("ts", timestamp);
			jsonobject.put("dts", StatCommonHelper.getTimeDiff(context, false));
			flag = fillContent(jsonobject);
		} catch (Throwable throwable) {
			return flag;
		}

		return flag;
	}

	public abstract boolean fillContent(JSONObject jsonobject)
			throws JSONException;

	public Context getContext() {
		return context;
	}

	public abstract StatEventType getEventType();

	public StatSpecifyReportedInfo getSpecifyReportedInfo() {
		return specifyReportedInfo;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean isImportant() {
		return important;
	}

	public String toJsonString() {
		JSONObject jsonObject = null;
		String resultJson = "";
		try {
			jsonObject = new JSONObject();
			// The boolean result is ignored, so a partial object from a failed fill is still
			// serialized; only an exception here leaves the empty string.
			addCommonInfo(jsonObject);
			resultJson = JSONObjectInstrumentation.toString(jsonObject);
		} catch (Throwable e) {
		}

		return resultJson;
	}

	/**
	 * Field initializers run before the constructor body, so the values set there are not reset by
	 * these declarations.
	 */
	protected String version = null;
	protected boolean important = false;
}
