/*
 * Wraps the application's default SharedPreferences with typed getters and setters. It also reads
 * numeric timestamps from private files or bundled assets whose names end in ".timestamp". Ints
 * and longs are written as decimal strings, and the int and long getters try that string form
 * before the typed form, so keys written either way can still be read. Most other getters read a
 * string key and return a hard-coded default when the value is empty or not numeric.
 * Screen-recording settings are parsed lazily from one JSON string into private static caches that
 * nothing in this class resets.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.theme.ThemeManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceManager {
    /**
     * Appended to the caller's name to form both the private file name and the asset name used by
     * the timestamp methods.
     */
    private static final String TIMESTAMP_EXT = ".timestamp";


    /**
     * A parsable string returns its value and a missing key returns defaultValue at once. An
     * unparsable string, or a value not stored as a string, falls through to the typed getInt
     * below.
     */
    public static int getInt(String key, int defaultValue) {
        SharedPreferences prefs = getSharedPreferences();

        try {
            // getString throws ClassCastException when the key holds a non-string value; the outer
            // catch absorbs it so the typed read can run.
            String string = prefs.getString(key, null);
            if (string != null) {
                try {
                    int value = Integer.valueOf(string);
                    return value;
                } catch (NumberFormatException e) {
                }
            }
            else {
                return defaultValue;
            }
        } catch (Exception e) {

        }

        // For a key that holds an unparsable string, getInt throws as well, so the result ends up
        // as defaultValue.
        try {
            return prefs.getInt(key, defaultValue);
        } catch (Exception e) {
        }

        return defaultValue;
    }

    /**
     * Uses the same string-first scheme as getInt, but a stored string that does not parse returns
     * defaultValue without a typed read; for example, "abc" prints the stack trace and yields
     * defaultValue.
     */
    public static long getLong(String key, long defaultValue) {
        SharedPreferences prefs = getSharedPreferences();

        String string;
        try {
            string = prefs.getString(key, null);
            if (string == null) {
                return defaultValue;
            }
        } catch (Exception e) {
            // value was stored as a long rather than a string
            return prefs.getLong(key, defaultValue);
        }

        try {
            long value = Long.valueOf(string);
            return value;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Stores the value as its decimal string so that getLong succeeds on its first branch. putLong
     * runs only if putString throws.
     */
    public static void setLong(String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        try {
            editor.putString(key, String.valueOf(value));
        } catch (Exception e) {
            editor.putLong(key, value);
        }

        // apply makes the new value visible at once to later reads of the same preferences and
        // writes it to disk in the background.
        editor.apply();
    }

    /**
     * Int counterpart of setLong, using the same string-first storage.
     */
    public static void setInt(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        try {
            editor.putString(key, String.valueOf(value));
        } catch (Exception e) {
            editor.putInt(key, value);
        }

        editor.apply();
    }
    
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    
    /**
     * A missing key comes back as the empty string, which the config getters below treat as unset
     * through TextUtils.isEmpty.
     */
    public static String getString(String key) {
    	return getSharedPreferences().getString(key, "");
    }
    
    public static void setString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }
    
    public static void clearItem(String key) {
    	SharedPreferences.Editor editor = getSharedPreferences().edit();
    	editor.remove(key);
        editor.apply();
    }
    
    /**
     * Every accessor goes through this method, so all keys share the default preferences of the
     * context held by AppConfig, which is looked up on each call.
     */
    public static SharedPreferences getSharedPreferences() {
    	return android.preference.PreferenceManager.getDefaultSharedPreferences(AppConfig.getAppContext());
    }

    /**
     * Writes the timestamp as decimal digits with no line terminator. The private file is replaced
     * on each call, and getFileTimestamp reads it back as one line. An IOException is printed and
     * the method returns normally.
     */
    public static void setFileTimestamp(String name, long timestamp) {
        FileOutputStream fos = null;
        OutputStream out = null;
        DataOutputStream dout = null;
        try {
            fos = AppConfig.getAppContext().openFileOutput(name + TIMESTAMP_EXT, Context.MODE_PRIVATE);

            out = fos;
            dout = new DataOutputStream(out);
            dout.writeBytes(String.valueOf(timestamp));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing dout also closes the FileOutputStream it wraps. A second close on an already
            // closed stream has no effect.
            try {
                if (dout != null) {
                    dout.close();
                }
                if (out != null) {
                    fos.close();
                }
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when the file cannot be opened, for example when it was never written, so 0 means
     * "no timestamp". Otherwise the stream is passed on and closed by getTimestampFromStream.
     */
    public static long getFileTimestamp(String name) {
        InputStream input = null;

        try {
            input = AppConfig.getAppContext().openFileInput(name + TIMESTAMP_EXT);
        }
        catch (Exception e) {

        }

        if (input != null) {
            return getTimestampFromStream(input);
        }
        else {
            return 0;
        }
    }

    /**
     * Works like getFileTimestamp, but name plus the suffix is opened from the context's assets,
     * and a missing asset yields 0.
     */
    public static long getBundleTimestamp(Context context, String name) {
        InputStream input = null;
        try {
            input = context.getAssets().open(name + TIMESTAMP_EXT);
        }
        catch (Exception e) {

        }

        if (input != null) {
            return getTimestampFromStream(input);
        }
        else {
            return 0;
        }
    }

    /**
     * Reads the first line and parses it as a long, so a file containing "1500" gives 1500. An
     * empty stream gives a null line, and like non-numeric text it makes parseLong throw, so the
     * result is 0. Both streams are closed in every case.
     */
    private static long getTimestampFromStream(InputStream input) {
        DataInputStream dis = null;

        try {
            dis = new DataInputStream(input);
            String value = dis.readLine();
            return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
                if (input != null) {
                    input.close();
                }
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return 0;
    }

    public static final String KEY_NEW_COMER = "key_new_comer";

    public static final String SETTING_GIFT_CAPTURE_SWITCH = "setting_gift_capture_switch";

    /**
     * Comes from the theme singleton, not from preferences.
     */
    public static String getNewMoneyName() {
        return ThemeManager.getInstance().getCurrencyName();
	}

    /**
     * Returns the stored number, or 0 when the key is empty or unparsable, with the parse error
     * logged. The three numbered variants below follow the same rule, each with its own key.
     */
    public static int getLiveGiftAnimationDuration() {
        String animDuration = getString("live_gift_animation_durtion_config");

        if (!TextUtils.isEmpty(animDuration)) {
            try {
                int duration = Integer.parseInt(animDuration);
                return duration;
            } catch (NumberFormatException e) {
            	LogUtils.printStackTrace(e);
            }
        }
        return 0;
    }

    public static int getLiveGiftAnimationDuration1() {
        String animDuration = getString("gift_animation_durtion_config_1");
        if (!TextUtils.isEmpty(animDuration)) {
            try {
                int duration = Integer.parseInt(animDuration);
                return duration;
            } catch (NumberFormatException e) {
            	LogUtils.printStackTrace(e);
            }
        }
        return 0;
    }

    public static int getLiveGiftAnimationDuration2() {
        String animDuration = getString("gift_animation_durtion_config_2");
        if (!TextUtils.isEmpty(animDuration)) {
            try {
                int duration = Integer.parseInt(animDuration);
                return duration;
            } catch (NumberFormatException e) {
            	LogUtils.printStackTrace(e);
            }
        }
        return 0;
    }

    public static int getLiveGiftAnimationDuration3() {
        String animDuration = getString("gift_animation_durtion_config_3");
        if (!TextUtils.isEmpty(animDuration)) {
            try {
                int duration = Integer.parseInt(animDuration);
                return duration;
            } catch (NumberFormatException e) {
            	LogUtils.printStackTrace(e);
            }
        }
        return 0;
    }

    /**
     * Defaults to true when the key is unset or not an integer. Only a parsed integer decides the
     * result: 1 means true and any other integer, such as 0 or 2, means false.
     */
    public static boolean getConfigState(String key) {
        String configStr = getString(key);
        boolean configState = true;
        if (!TextUtils.isEmpty(configStr)) {
            try {
                int i = Integer.parseInt(configStr);
                configState = i == 1;
            } catch (Exception e) {
            }
        }
        return configState;
    }

    public static boolean getIsNewComer() {
        return getBoolean(KEY_NEW_COMER, false);
    }

    public static void setIsNewComer(boolean isNewComer) {
        setBoolean(KEY_NEW_COMER, isNewComer);
    }

    /**
     * Falls back to a built-in text when the key is empty. The host-rank title and the three
     * level-range texts below work the same way.
     */
    public static String getMiniCardSignature() {
        String signature = getString("user_default_signature_config");
        return TextUtils.isEmpty(signature) ? "这个人太忙，忘记签名了" : signature;
    }

    public static String getHostRankTitle() {
        String title = getString("host_rank_title_config");
        return TextUtils.isEmpty(title) ? "粉丝贡献" : title;
    }

    /**
     * Returns a fixed false without reading preferences.
     */
    public static boolean getPrivilegeSwitch() {
        return false;
    }

    public static String getLevel30To39ComingText() {
        String text = getString("privilege_30_39_coming_text_config");
        return TextUtils.isEmpty(text) ? "Duang！" : text;
    }

    public static String getLevel40To79ComingText() {
        String text = getString("privilege_40_79_coming_text_config");
        return TextUtils.isEmpty(text) ? "前方高能预警！" : text;
    }

    public static String getLevel80ToMaxComingText() {
        String text = getString("privilege_80_max_coming_text_config");
        return TextUtils.isEmpty(text) ? "天了噜！" : text;
    }

    /**
     * The ticket string and the next start time share the key "TaskId_" plus taskId, so each
     * setter writes the same entry.
     */
    public static String getTaskTicketByTaskId(int taskId) {
        return PreferenceManager.getString("TaskId_" + taskId);
    }

    public static void setTaskTicketByTaskId(int taskId, String ticket) {
        PreferenceManager.setString("TaskId_" + taskId, ticket);
    }

    /**
     * True only when currentTicket exceeds the stored value. An unset key, or a stored string that
     * is not numeric, reads as 0. For example, with a stored "1000", a currentTicket of 1200 gives
     * true and 900 gives false.
     */
    public static boolean isCanExecTaskByTaskId(int taskId, long currentTicket) {
        return currentTicket > PreferenceManager.getLong("TaskId_" + taskId, 0);
    }

    public static void setNextStartTimeByTaskId(int taskId, long nextStartTime) {
        PreferenceManager.setLong("TaskId_" + taskId, nextStartTime);
    }

    public static final boolean DEBUG = false;

    /**
     * Defaults to 500 * 1024 = 512000. A stored integer replaces the default unchanged, with no
     * unit conversion or range check.
     */
    public static int getMediaSettingAvgBitrate() {
        String bitrate = getString("media_setting_avg_bitrate_config");
        int kbps = 500 * 1024;
        if (!TextUtils.isEmpty(bitrate)) {
            try {
                kbps = Integer.parseInt(bitrate);
            } catch (Exception e) {
            }
        }

        return kbps;
    }

    /**
     * Defaults to 600 * 1024 = 614400, and any stored integer replaces it as is.
     */
    public static int getMediaSettingMaxBitrate() {
        String bitrate = getString("media_setting_max_bitrate_config");
        int kbps = 600 * 1024;
        if (!TextUtils.isEmpty(bitrate)) {
            try {
                kbps = Integer.parseInt(bitrate);
            } catch (Exception e) {
            }
        }

        return kbps;
    }

    /**
     * Defaults to 5 when the key is unset or not an integer.
     */
    public static int getChatWhoComingMergeValue() {
        int value = 5;
        String valueStr = getString("chat_who_coming_merge_value_config");
        if (!TextUtils.isEmpty(valueStr)) {
            try {
                value = Integer.parseInt(valueStr);
            } catch (Exception e) {

            }
        }
        return value;
    }

    public static boolean getNewLevelIconSwitch() {
        return true;
    }

    public static void SetHWException(boolean b) {
        setBoolean("hw_exception", b);
    }

    public static boolean GetHWException() {
        return getBoolean("hw_exception", false);
    }

    /**
     * True unless the stored value is exactly "0"; an unset key reads as "" and so counts as on.
     */
    public static boolean getUseQihooFaceSwitch() {
        return !TextUtils.equals(getString("use_qihoo_face_switch_config"), "0");
    }

    /**
     * Returns the raw stored text, or "" when the key is unset.
     */
    public static String getNotUseHWBlackList() {
        String black_list = getString("not_use_hw_black_list_config");
        return black_list;
    }

    public static int getGoldBorderMinBadgeLevelNum() {
        return 8;
    }

    /**
     * Filled on the first successful parse and then reused. Later changes to the stored string are
     * not seen, because nothing in this class clears this field.
     */
    private static JSONObject watchRecordScreenVideoConfig;
    /**
     * Built once from the config's "black_list" entry on the first check.
     */
    private static List<String> watchRecordScreenVideoBlackList;

    /**
     * Returns true once the JSON object is cached. When the stored string is empty or fails to
     * parse, it returns false and leaves the cache null, so the next call tries again.
     */
    private static boolean ensureWatchRecordScreenVideoConfig() {
        if (watchRecordScreenVideoConfig != null) {
            return true;
        }
        String configStr = getString("watch_record_screen_video_config");
        if (!TextUtils.isEmpty(configStr)) {
            try {
                watchRecordScreenVideoConfig = JSONObjectInstrumentation.init(configStr);
                return true;
            } catch (JSONException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean getWatchRecordScreenVideoOpen() {
        // Each getter below returns the same hard-coded default both when no config is usable and
        // when its key is missing from the config. Recording is on by default.
        if (!ensureWatchRecordScreenVideoConfig()) return true;
        return watchRecordScreenVideoConfig.optInt("open", 1) == 1;
    }

    public static int getWatchRecordScreenVideoMinTime() {
        if (!ensureWatchRecordScreenVideoConfig()) return 5;
        return watchRecordScreenVideoConfig.optInt("record_min_time", 5);
    }

    public static int getWatchRecordScreenVideoMaxTime() {
        if (!ensureWatchRecordScreenVideoConfig()) return 60;
        return watchRecordScreenVideoConfig.optInt("record_max_time", 60);
    }

    public static int getWatchRecordScreenVideoWidth() {
        if (!ensureWatchRecordScreenVideoConfig()) return 480;
        return watchRecordScreenVideoConfig.optInt("record_width", 480);
    }

    public static int getWatchRecordScreenVideoFrameRate() {
        if (!ensureWatchRecordScreenVideoConfig()) return 15;
        return watchRecordScreenVideoConfig.optInt("record_frame_rate", 15);
    }

    public static boolean isInWatchRecordScreenVideoBlackList() {
        if (!ensureWatchRecordScreenVideoConfig()) return false;
        if (watchRecordScreenVideoBlackList == null) {
            watchRecordScreenVideoBlackList =  new ArrayList<>();
            // The value is split on ';' and each non-empty piece is trimmed. For example, "A; B;"
            // yields ["A", "B"], because split drops the trailing empty piece.
            String blackListStr = watchRecordScreenVideoConfig.optString("black_list");
            String[] split = blackListStr.split(";");
            if (split.length > 0) {
                for (String item : split) {
                    if (!TextUtils.isEmpty(item)) {
                        watchRecordScreenVideoBlackList.add(item.trim());
                    }
                }
            }
        }
        // Matches on a substring of Build.MODEL, so the entry "Note" matches any model name that
        // contains it.
        for (String item : watchRecordScreenVideoBlackList) {
            if (Build.MODEL.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a device model, or the key "All", to its two cool-time numbers, parsed once from the
     * config's "cool_time" string.
     */
    private static Map<String, int[]> watchRecordScreenVideoCoolTimeConfig;

    /**
     * Returns {1, 1} when no config is usable or when neither this model nor "All" has an entry.
     * An exact Build.MODEL entry takes precedence over "All".
     */
    public static int[] getWatchRecordScreenVideoCoolTimeConfig() {
        int[] cool_time = new int[2];
        cool_time[0] = 1;
        cool_time[1] = 1;
        if (!ensureWatchRecordScreenVideoConfig()) return cool_time;
        if (watchRecordScreenVideoCoolTimeConfig == null) {
            watchRecordScreenVideoCoolTimeConfig = new HashMap<>();
            // format: "model:a,b;model:a,b;..."
            String coolTimeConfigStr = watchRecordScreenVideoConfig.optString("cool_time");
            String[] split = coolTimeConfigStr.split(";");
            // Each piece must have the form model:a,b with both parts non-empty. Malformed pieces
            // and non-integers are skipped, and a later duplicate model replaces an earlier one.
            // For example, "All:3,10;X:bad" keeps only All, mapped to {3, 10}.
            for (String item : split) {
                try {
                    if (!TextUtils.isEmpty(item)) {
                        String[] modelAndConfig = item.split(":");
                        if (modelAndConfig.length == 2 && !TextUtils.isEmpty(modelAndConfig[0]) && !TextUtils.isEmpty(modelAndConfig[1])) {
                            String model = modelAndConfig[0].trim();
                            String[] configArr = modelAndConfig[1].trim().split(",");
                            if (configArr.length == 2 && !TextUtils.isEmpty(configArr[0]) && !TextUtils.isEmpty(configArr[1])) {
                                int[] cool_time_config = new int[2];
                                cool_time_config[0] = Integer.valueOf(configArr[0].trim());
                                cool_time_config[1] = Integer.valueOf(configArr[1].trim());
                                watchRecordScreenVideoCoolTimeConfig.put(model, cool_time_config);
                            }
                        }
                    }
                }
                catch (Exception e) {
                }
            }
        }
        int[] coolTimeConfig = watchRecordScreenVideoCoolTimeConfig.get(Build.MODEL);
        if (coolTimeConfig == null) {
            coolTimeConfig = watchRecordScreenVideoCoolTimeConfig.get("All");
        }
        if (coolTimeConfig == null) return cool_time;
        return coolTimeConfig;
    }

}
