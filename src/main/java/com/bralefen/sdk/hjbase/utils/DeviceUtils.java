/*
 * Derives device identifiers from the Android ID, the telephony device ID, the SIM serial and the
 * system serial property, and hashes them with MD5 into hex strings. It also answers simple device
 * checks by model, manufacturer, API level and system properties. getDeviceId and getDeviceIdForHJ
 * each keep their result in a static field so that later calls skip the lookup. A failed lookup is
 * not stored, so it is retried on the next call. Both methods read the application context from
 * AppConfig, so that context must be set before they are called.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {
    private static final String TAG = DeviceUtils.class.getSimpleName();
    private static final int ANDROID_SDK_VERSION = Build.VERSION.SDK_INT;
    private static String deviceid;
    private static String imei;
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    /**
     * On API 23 and above the telephony device ID is left out, and only the Android ID plus the
     * serial property are hashed. Below 23, all three values are concatenated before hashing.
     */
    public static String getDeviceId() {
        if (deviceid != null) {
            return deviceid;
        }
        // 失败时返回空串，但不缓存，下次重新获取
        String result = "";
        if(isApiLevel23()){
            try {
                String androidId = android.provider.Settings.System.getString(AppConfig.getAppContext().getContentResolver(), "android_id");
                // A null Android ID or serial becomes the text "null" inside the concatenation
                // rather than causing a failure.
                deviceid = md5Appkey(androidId + getDeviceSerial());
                result = deviceid;
            } catch (Exception e) {
            }
        }else {
            try {
                TelephonyManager telm = (TelephonyManager) AppConfig.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                String deviceid2 = telm.getDeviceId();
                String androidId = android.provider.Settings.System.getString(AppConfig.getAppContext().getContentResolver(), "android_id");
                deviceid = md5Appkey(deviceid2 + androidId + getDeviceSerial());
                result = deviceid;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Reads the ro.serialno property through SystemProperties.get by reflection; any failure
     * returns null.
     */
    private static String getDeviceSerial() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String serial = (String) get.invoke(c, "ro.serialno");
            return serial;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes of key. If MD5 is unavailable,
     * the exception is swallowed and "" is returned.
     */
    public static String md5Appkey(String key) throws NoSuchAlgorithmException {
        String ret = "";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(getBytes(key));
            byte[] bytes = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer(64);

            for (int i = 0; i < bytes.length; ++i) {
                int val = bytes[i] & 255;
                // Each byte is padded to two hex digits, so a byte value of 10 gives "0a" rather
                // than "a" and every byte takes exactly two characters.
                if (val < 16) {
                    stringBuffer.append("0");
                }

                stringBuffer.append(Integer.toHexString(val));
            }

            ret = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
        }

        return ret;
    }

    public static byte[] getBytes(String string) {
        byte[] bytes = null;

        try {
            bytes = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset if UTF-8 is reported as unsupported.
            bytes = string.getBytes();
        }

        return bytes;
    }

    /** 判断手机是否是MIUI v6 */
    public static boolean isMiUIV6() {
        try {
            // Compares the MIUI version name property with "V6" exactly. An IOException while
            // reading the properties counts as not MIUI V6.
            String miuiVersionName = com.bralefen.sdk.hjbase.props.BuildProperties.getInstance().getProperty(KEY_MIUI_VERSION_NAME, "");
            return "V6".equals(miuiVersionName);
        } catch (IOException e) {
            return false;
        }
    }

    /** 判断手机是否是FlyMe */
    public static boolean isFlyMe() {
        try {
            // Returns true exactly when Build declares a public hasSmartBar method, because
            // getMethod throws rather than returning null when the method is absent.
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }

    public static boolean getIsMate7() {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        // The model is lowercased and must start with "huawei mt7", while the manufacturer must
        // equal HUAWEI ignoring case.
        String modelStart = "HUAWEI MT7".toLowerCase(Locale.getDefault());

        if(model.toLowerCase().startsWith(modelStart) && manufacturer.equalsIgnoreCase("HUAWEI")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isApiLevel23() {
        if (Build.VERSION.SDK_INT >= 23) {
            return true;
        }
        return false;
    }


    private static String deviceIdForHJ;

    public static String getDeviceIdForHJ() {
        if(!TextUtils.isEmpty(deviceIdForHJ)) return deviceIdForHJ;
        String devIDShort = "non";
        try {
            Context context= AppConfig.getAppContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String tmDevice, tmSerial, androidId;
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            // The UUID's high 64 bits are the Android ID hash. The low 64 bits put the device ID
            // hash in the upper half and OR in the SIM serial hash.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            deviceIdForHJ = SecurityUtils.encryptMD5(deviceUuid.toString()).toLowerCase();
        } catch (Exception e) {
            // Any exception returns "non" without caching it, so the next call tries again.
            return devIDShort;
        }

        return deviceIdForHJ;
    }

	public static boolean isIceCreamSandwich() {
		// Uses the SDK level captured once when the class is loaded.
		return ANDROID_SDK_VERSION >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
