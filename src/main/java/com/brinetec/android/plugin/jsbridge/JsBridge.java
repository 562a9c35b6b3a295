/*
 * Gives a WebView page static entry points that return JSON strings or hand work to the WebView's
 * hosting context. Most methods build an envelope with getJSONObject: errCode 0 plus the localized
 * text from getStr on success, or errCode 1 plus the failure text. They then add their own fields
 * and serialise the result, and any exception is logged and replaced by the failure envelope.
 * Calls that need the host (keyboards, camera, upload, payment, repay, going back) act only when
 * the WebView's context is a PluginHost. Config and key values are read from and written back to
 * stored JSON objects held by PluginHelper.
 */
package com.brinetec.android.plugin.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brinetec.android.plugin.crypto.Base64Util;
import com.brinetec.android.plugin.crypto.DesUtil;
import com.brinetec.android.plugin.util.DeviceUtil;
import com.brinetec.android.plugin.util.LogUtil;
import com.brinetec.android.plugin.util.ResourceUtil;
import com.brinetec.android.plugin.loading.host.PluginHost;
import com.brinetec.android.plugin.pub.location.LocationHelper;
import com.brinetec.android.plugin.pub.PluginHelper;
import com.brinetec.android.plugin.view.ProgressDialogManager;

import org.json.JSONObject;

/**
 * Holds no state; every method is static and works only from the WebView and the arguments it is
 * given.
 */
public class JsBridge implements JsApi {
	public static final String JSBRIDGENAME = "mybridge";
	
	/**
	 * Adds the PluginHelper session id to the success envelope. The else branch runs only when
	 * getJSONObject returned null, and it then tries to build the failure envelope instead.
	 */
	public static String getSessionId(WebView webView) {
		JSONObject json = getJSONObject(0, getStr(webView, "brinetec_tip_jsbridge_success"));
		try {
			if (json != null) {
				json.put("sessionId", PluginHelper.getSessionId());
			} else {
				json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
			}
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.getStackTrace(e));
			json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
		}
		// The page gets an empty string only when even the failure envelope could not be built;
		// every method using this return follows the same rule.
		return json != null ? JSONObjectInstrumentation.toString(json)
				: "";
	}
	
	/**
	 * Reports the OS name and release, manufacturer, model, and the IMEI, IMSI and MAC from
	 * DeviceUtil. IsRoot is sent as 1 or 0 rather than a boolean.
	 */
	public static String getDevInfo(WebView webView) {
		JSONObject json = getJSONObject(0, getStr(webView, "brinetec_tip_jsbridge_success"));
		try {
			if (json != null) {
				Context ctx = webView.getContext().getApplicationContext();
				json.put("MobileOS",	"android");//设备操作系统
				json.put("OsVer", Build.VERSION.RELEASE);//操作系统版本号
				json.put("Factory", Build.MANUFACTURER); //厂商
				json.put("Model", Build.MODEL); //型号
				json.put("Imei", DeviceUtil.getImei(ctx));
				json.put("Imsi", DeviceUtil.getImsi(ctx));
				json.put("Mac", DeviceUtil.getMac(ctx));
				json.put("IsRoot", DeviceUtil.isRoot() ? 1 : 0);
			} else {
				json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
			}
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.getStackTrace(e));
			json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
		}
		return json != null ? JSONObjectInstrumentation.toString(json)
				: "";
	}
	
	/**
	 * Reads the latitude and longitude fields held by the LocationHelper singleton; it starts no
	 * location request of its own.
	 */
	public static String getLbsInfo(WebView webView) {
		JSONObject json = getJSONObject(0, getStr(webView, "brinetec_tip_jsbridge_success"));
		try {
			if (json != null) {
				json.put("LbsLat",	LocationHelper.getInstance().latitude);
				json.put("LbsLon", LocationHelper.getInstance().longitude);
				// The encrypted pair is in longitude,latitude order, the reverse of the separate
				// fields. For example, longitude 121.5 and latitude 31.2 give the plaintext
				// "121.5,31.2".
				json.put("LbsEnc",	PluginHelper.encrypt(LocationHelper.getInstance().longitude + "," + LocationHelper.getInstance().latitude));
			} else {
				json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
			}
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.getStackTrace(e));
			json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
		}
		return json != null ? JSONObjectInstrumentation.toString(json)
				: "";
	}
	
	/**
	 * Success means only that startActivity did not throw; the page is not told whether the user
	 * changed any setting.
	 */
	public static String gotoLbsSetting(WebView webView) {
		JSONObject json;
		try {
			Intent localIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
			// that is not an Activity, and the WebView's context is not checked here.
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			webView.getContext().startActivity(localIntent);
			json = getJSONObject(0, getStr(webView, "brinetec_tip_jsbridge_success"));
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.getStackTrace(e));
			json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
		}
		return json != null ? JSONObjectInstrumentation.toString(json)
				: "";		
	}
	
	/**
	 * Returns a fixed plugin version code and name, together with the device's SDK_INT, in the
	 * success envelope.
	 */
	public static String getPluginAppVerInfo(WebView webView) {
		JSONObject json = getJSONObject(0, getStr(webView, "brinetec_tip_jsbridge_success"));
		try {
			if (json != null) {
				json.put("MobileOS",	"android");//设备操作系统
				json.put("pluginAppVerCode",	16);
				json.put("pluginAppVer",	"2.2.2");
	            json.put("sysVerCode",	Build.VERSION.SDK_INT);
			} else {
				json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
			}
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.getStackTrace(e));
			json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
		}
		return json != null ? JSONObjectInstrumentation.toString(json)
				: "";
	}
	
	/**
	 * Forwards actionId and callback to the host's password keyboard and returns nothing, so the
	 * page hears the outcome only through what the host does with callback. A non-PluginHost
	 * context is ignored silently.
	 */
	public static void startPasswordKeyBoard(final WebView webView, final JSONObject actionId, final String callback) {
		try {
			final Context ctx = webView.getContext();
			if (ctx instanceof PluginHost) {
				// 非主线程时转到 WebView 所在线程执行
				if (DeviceUtil.isMainThread()) {
					((PluginHost) ctx).startPasswordKeyboard(actionId, callback);
				} else {
					// post queues the call on the WebView's UI thread, so the host runs after this
					// method has already returned.
					webView.post(new Runnable() {
						public void run() {
							((PluginHost) ctx).startPasswordKeyboard(actionId, callback);
						}
					});
				}
			}
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.getStackTrace(e));
		}
	}
	/**
	 * Same thread handling as startPasswordKeyBoard, forwarding to the host's credit keyboard
	 * instead.
	 */
	public static void startCreditKeyboard(final WebView webView, final JSONObject actionId, final String callback) {
		try {
			final Context ctx = webView.getContext();
			if (ctx instanceof PluginHost) {
				if (DeviceUtil.isMainThread()) {
					((PluginHost) ctx).startCreditKeyboard(actionId, callback);
				} else {
					webView.post(new Runnable() {
						public void run() {
							((PluginHost) ctx).startCreditKeyboard(actionId, callback);
						}
					});
				}
			}
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.getStackTrace(e));
		}
	}
	/**
	 * Same thread handling as startPasswordKeyBoard, forwarding to the host's number keyboard.
	 */
	public static void startNumberKeyboard(final WebView webView, final JSONObject actionId, final String callback) {
		try {
			final Context ctx = webView.getContext();
			if (ctx instanceof PluginHost) {
				if (DeviceUtil.isMainThread()) {
					((PluginHost) ctx).startNumberKeyboard(actionId, callback);
				} else {
					webView.post(new Runnable() {
						public void run() {
							((PluginHost) ctx).startNumberKeyboard(actionId, callback);
						}
					});
				}
			}
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.getStackTrace(e));
		}
	}
	/**
	 * Calls the host on the caller's thread without posting and outside any try block, so an
	 * exception from the host reaches the caller.
	 */
	public static void startCamera(final WebView webView, final JSONObject actionId, final String callback) {
		final Context ctx = webView.getContext();
		if (ctx instanceof PluginHost) {
			((PluginHost) ctx).startCamera(actionId, callback);
		}
	}
	public static void startVedio(final WebView webView, final JSONObject actionId, final String callback) {
	}
	public static void startRecord(final WebView webView, final JSONObject actionId, final String callback) {
	}
	/**
	 * Like startCamera, it hands actionId and callback to the host's upFile on the calling thread,
	 * with no exception handling.
	 */
	public static void upFile(final WebView webView, final JSONObject actionId, final String callback) {
		final Context ctx = webView.getContext();
		if (ctx instanceof PluginHost) {
			((PluginHost) ctx).upFile(actionId, callback);
		}
	}
	/**
	 * Passes data to the host unchanged. The failure envelope is returned when the context is not
	 * a PluginHost or when the host throws.
	 */
	public static String notifyPayResult(WebView webView, String data) {
		JSONObject json = null;
		final Context ctx = webView.getContext();
		if (ctx instanceof PluginHost) {
			try {
				((PluginHost) ctx).notifyPayResult(data);
				json = getJSONObject(0, getStr(webView, "brinetec_tip_jsbridge_success"));
			} catch (Exception e) {
				json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
				LogUtil.e(DeviceUtil.getStackTrace(e));
			}
		} else{
			json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
		}
		return json != null ? JSONObjectInstrumentation.toString(json)
				: "";
	}
	/**
	 * Unlike the other host calls, this one needs only an Activity, which it hands to
	 * PluginHelper.exitPlugin.
	 */
	public static String exitPlugin(WebView webView) {
		JSONObject json = null;
		final Context ctx = webView.getContext();
		if (ctx instanceof Activity) {
			try {
				PluginHelper.exitPlugin((Activity)ctx);
				json = getJSONObject(0, getStr(webView, "brinetec_tip_jsbridge_success"));
			} catch (Exception e) {
				json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
				LogUtil.e(DeviceUtil.getStackTrace(e));
			}
		} else {
			json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
		}
		return json != null ? JSONObjectInstrumentation.toString(json)
				: "";
	}
	
	/**
	 * Success means the host's repay call returned without throwing.
	 */
	public static String repay(WebView webView) {
		JSONObject json = null;
		final Context ctx = webView.getContext();
		if (ctx instanceof PluginHost) {
			try {
				((PluginHost) ctx).repay();
				json = getJSONObject(0, getStr(webView, "brinetec_tip_jsbridge_success"));
			} catch (Exception e) {
				LogUtil.e(DeviceUtil.getStackTrace(e));
				json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
			}			
		} else {
			json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
		}
		return json != null ? JSONObjectInstrumentation.toString(json)
				: "";
	}
	
	/**
	 * Expects JSON with pw and encFlag. With encFlag 1, the UTF-8 bytes of pw are encrypted with
	 * PluginHelper's DES key and returned Base64-encoded in data. With encFlag 2, pw is
	 * Base64-decoded, decrypted and returned as UTF-8 text. For example, {"pw":"abc","encFlag":1}
	 * yields Base64 ciphertext, and sending that back as pw with encFlag 2 runs the same steps in
	 * reverse.
	 */
	public static String data3DesEnc(WebView webView, String data) {
		JSONObject json = null;
		try {
			// getString and getInt throw when a field is missing or has the wrong type, which
			// lands in the catch and produces the failure envelope.
			JSONObject tjson = JSONObjectInstrumentation.init(data);
			String pw = tjson.getString("pw"); //字段名为”pw”的值
			int encFlag = tjson.getInt("encFlag"); //加密标识，encFlag=1为加密；encFlag=2为解密。
			byte[] key = PluginHelper.getDesKey(); //加解密密钥
			if (encFlag == 1) {
				byte[] by = DesUtil.encrypt(key, pw.getBytes("utf-8"));
				// A null from DesUtil is treated as failure rather than an exception, so it is
				// checked before Base64 encoding.
				if (by == null) {
					json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
				} else {
					json = getJSONObject(0, getStr(webView, "brinetec_tip_jsbridge_success"));
					String data1 = Base64Util.encode(by);
					if (json != null) {
						json.put("data", data1);
					}
				}
			} else if (encFlag == 2) {
				byte[] data1 = DesUtil.decrypt(key, Base64Util.decode(pw));
				if (data1 == null) {
					json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
				} else {
					json = getJSONObject(0, getStr(webView, "brinetec_tip_jsbridge_success"));
					if (json != null) {
						json.put("data", new String(data1, "utf-8"));
					}
				}	
			} else {
				// Any encFlag other than 1 or 2, for example 0, gives the failure envelope without
				// touching the key.
				json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
			}
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.getStackTrace(e));
			json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
		}
		return json != null ? JSONObjectInstrumentation.toString(json)
				: "";
	}
	

	/**
	 * Stores one string value under key in the config object; both fields must be present strings.
	 */
	public static String setConfig(WebView webView, String data) {
		JSONObject json = null;
		try {
			JSONObject tjson = JSONObjectInstrumentation.init(data);
			String key = tjson.getString("key");
			String value = tjson.getString("value");
			// The whole stored object is loaded, changed and saved back, so other keys are kept
			// and an existing key is overwritten.
			JSONObject localJson = PluginHelper.getConfig(webView.getContext());
			localJson.put(key, value);
			PluginHelper.saveConfig(webView.getContext(),localJson);
			json = getJSONObject(0, getStr(webView, "brinetec_tip_jsbridge_success"));
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.getStackTrace(e));
			json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
		}
		return json != null ? JSONObjectInstrumentation.toString(json)
				: "";
	}
	
	/**
	 * Same read-modify-write as setConfig, but on the key store. Note that saveKeyConfig takes the
	 * JSON first and the context second.
	 */
	public static String setKey(WebView webView, String data) {
		JSONObject json = null;
		try {
			JSONObject tjson = JSONObjectInstrumentation.init(data);
			String key = tjson.getString("key");
			String value = tjson.getString("value");
			JSONObject localJson = PluginHelper.getKeyConfig(webView.getContext());
			localJson.put(key, value);
			PluginHelper.saveKeyConfig(localJson,webView.getContext());
			json = getJSONObject(0, getStr(webView, "brinetec_tip_jsbridge_success"));
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.getStackTrace(e));
			json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
		}
		return json != null ? JSONObjectInstrumentation.toString(json)
				: "";
	}
	
	/**
	 * Returns the stored config as it is, with no errCode or errMsg envelope and no exception
	 * handling.
	 */
	public static String getConfig(WebView webView) {
		JSONObject json = PluginHelper.getConfig(webView.getContext());
		return JSONObjectInstrumentation.toString(json);
	}
	
	/**
	 * Returns the stored key object as it is, in the same form as getConfig.
	 */
	public static String getKey(WebView webView) {
		JSONObject json = PluginHelper.getKeyConfig(webView.getContext());
		return JSONObjectInstrumentation.toString(json);
	}
	
	/**
	 * text and isCancel are both required. isCancel is passed through to the dialog manager
	 * unchanged.
	 */
	public static String showProgress(WebView webView, String data) {
		JSONObject json = null;
		try {
			JSONObject tjson = JSONObjectInstrumentation.init(data);
			String text = tjson.getString("text"); //内容
			boolean isCancel = tjson.getBoolean("isCancel");
			// The dialog is registered under this fixed id, and closeProgress dismisses by the
			// same literal; show and close pair only through this shared value.
			ProgressDialogManager.getInstance().show(webView.getContext(), -1410395591, isCancel, text);
			json = getJSONObject(0, getStr(webView, "brinetec_tip_jsbridge_success"));
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.getStackTrace(e));
			json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
		}
		return json != null ? JSONObjectInstrumentation.toString(json)
				: "";
	}
	
	public static String closeProgress(WebView webView) {
		JSONObject json = null;
		try {
			ProgressDialogManager.getInstance().dismiss(-1410395591);
			json = getJSONObject(0, getStr(webView, "brinetec_tip_jsbridge_success"));
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.getStackTrace(e));
			json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
		}
		return json != null ? JSONObjectInstrumentation.toString(json)
				: "";
	}
	
	/**
	 * On a PluginHost, returns the host's string directly instead of an envelope. Only the
	 * non-host and exception paths use the failure envelope.
	 */
	public static String goBack(WebView webView) {
		JSONObject json = null;
		try {
			final Context ctx = webView.getContext();
			if (ctx instanceof PluginHost) {
				return ((PluginHost) ctx).goBack();
			} else {
				json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
			}
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.getStackTrace(e));
			json = getJSONObject(1, getStr(webView, "brinetec_tip_jsbridge_faile"));
		}

		return json != null ? JSONObjectInstrumentation.toString(json)
				: "";			
	}
	
	/**
	 * Builds the shared {errCode, errMsg} envelope. It returns null only when put throws, which is
	 * why every caller checks for null before serialising.
	 */
	public static JSONObject getJSONObject(int errCode, String errMsg) {
		JSONObject json = new JSONObject();
		try {
			json.put("errCode", errCode);
			json.put("errMsg", errMsg);
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.getStackTrace(e));
			json = null;
		}
		return json;
	}
	
	/**
	 * Looks up a string resource by name through the application context. It gives an empty string
	 * when webView is null, though most callers have already used webView by then.
	 */
	public static String getStr(WebView webView, String id) {
		return webView != null ? ResourceUtil.getString(webView.getContext().getApplicationContext(), id) : "";
	}
}
