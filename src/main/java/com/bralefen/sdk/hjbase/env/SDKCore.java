/*
 * One lazily created SDKCore holds process-wide settings: the host's callback hooks, the login
 * style, display switches and a bit mask choosing which UI parts are shown. Debug mode lives in
 * AppConfig.DEBUG, and the label test settings take effect only while it is on.
 */
package com.bralefen.sdk.hjbase.env;

import com.bralefen.sdk.base.download.DownloadCallback;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.partner.PartnerLiveMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerLivePlayMessageCallback;
import com.bralefen.sdk.hjbase.plugin.PluginCallback;

public class SDKCore {

    public static final String DEBUG_TAG = "BRALEFEN_DEBUG";

    public static final int LOGIN_STYLE_ORIGINAL = 0;//登录方式一
    public static final int LOGIN_STYLE_BLACK_FULL = 1;//登录方式二

    /**
     * Each flag is the previous one shifted left by one, giving bits 0 to 15. For example
     * UI_SHOW_CLOSE_BTN is 512 and UI_SHOW_GIFT_RED_PACK_BTN is 1 << 15 = 32768. Each initializer
     * reads the field above it, so declaration order matters.
     */
    public static long UI_SHOW_GIFT_VIEW = 1;//礼物按钮
    public static long UI_SHOW_POCKET_VIEW = UI_SHOW_GIFT_VIEW << 1;//背包按钮
    public static long UI_SHOW_SHARE_BUTTON = UI_SHOW_POCKET_VIEW << 1;//分享按钮
    public static long UI_SHOW_ACTIVITY_LABEL = UI_SHOW_SHARE_BUTTON << 1;
    public static long UI_SHOW_RED_PACK_COMMENT = UI_SHOW_ACTIVITY_LABEL << 1;
    public static long UI_SHOW_COMMENT_VIEW_IN_LIVEPLAY = UI_SHOW_RED_PACK_COMMENT << 1;
    public static long UI_SHOW_FOLLOW_VIEW = UI_SHOW_COMMENT_VIEW_IN_LIVEPLAY << 1;
    public static long UI_SHOW_AUDIENCE_LIST_VIEW = UI_SHOW_FOLLOW_VIEW << 1;
    public static long UI_SHOW_ANCHOR_VIEW = UI_SHOW_AUDIENCE_LIST_VIEW << 1;
    public static long UI_SHOW_CLOSE_BTN = UI_SHOW_ANCHOR_VIEW << 1;
    public static long UI_SHOW_ClEAR_SCREEN_BTN = UI_SHOW_CLOSE_BTN << 1;
    public static long UI_SHOW_LIVING_TOOLBAR = UI_SHOW_ClEAR_SCREEN_BTN << 1;
    public static long UI_SHOW_REPLAY_PLAY_CONTROL = UI_SHOW_LIVING_TOOLBAR << 1;
    public static long UI_SHOW_REPLAY_FAVORITE_BTN = UI_SHOW_REPLAY_PLAY_CONTROL << 1;
    public static long UI_SHOW_DANMU_BTN = UI_SHOW_REPLAY_FAVORITE_BTN << 1;
    public static long UI_SHOW_GIFT_RED_PACK_BTN = UI_SHOW_DANMU_BTN << 1;

    /**
     * The callbacks are volatile so a hook set on one thread is seen by others without locking.
     * Each one stays null until the host assigns it.
     */
    public volatile PartnerLoginCallback mPartnerLoginCallback;
    public volatile CustomizedProfileCardCallback mProfileCardCallback;
    public volatile DownloadCallback mDownloadCallback;
    public volatile PartnerExchangeCallback mPartnerExchangeCallback;
    public volatile PartnerLiveMessageCallback mPartnerLiveMessageCallback;
    public volatile PartnerLivePlayMessageCallback mPartnerLivePlayMessageCallback;
    public volatile PartnerPaymentCallback mPartnerPaymentCallback;
    public volatile ShareActionCallback mShareActionCallback;
    public volatile PluginCallback mPluginCallback;
    public volatile PartnerNotifyCallback mPartnerNotifyCallback;
    public int loginStyle = LOGIN_STYLE_ORIGINAL;
    public boolean showSecretLive = false;
    /**
     * Defaults to all sixteen bits set, 0xFFFF = 65535, so every listed part shows until bits are
     * removed or replaced.
     */
    public long uiShowFlag = UI_SHOW_GIFT_VIEW | UI_SHOW_POCKET_VIEW | UI_SHOW_SHARE_BUTTON
            | UI_SHOW_ACTIVITY_LABEL | UI_SHOW_RED_PACK_COMMENT
            | UI_SHOW_COMMENT_VIEW_IN_LIVEPLAY | UI_SHOW_FOLLOW_VIEW
            | UI_SHOW_AUDIENCE_LIST_VIEW | UI_SHOW_ANCHOR_VIEW
            | UI_SHOW_CLOSE_BTN | UI_SHOW_ClEAR_SCREEN_BTN | UI_SHOW_LIVING_TOOLBAR | UI_SHOW_REPLAY_PLAY_CONTROL
            | UI_SHOW_REPLAY_FAVORITE_BTN | UI_SHOW_DANMU_BTN | UI_SHOW_GIFT_RED_PACK_BTN; //默认显示的UI组件
    public boolean isGlassesMode = false;
    public boolean isShowNetworkWarn = true;
    private boolean labelTestEnabled = false;
    public String testLabelImage, testLabelUrl;

    /**
     * volatile makes the double-checked locking in getInstance safe, so no thread can see a partly
     * built instance.
     */
    private volatile static SDKCore instance = null;

    private SDKCore() {

    }

    public static SDKCore getInstance() {
        if (instance == null) {
            synchronized (SDKCore.class) {
                if (instance == null) {
                    instance = new SDKCore();
                }
            }
        }

        return instance;
    }

    public static void setDebugMode(boolean enable) {
        AppConfig.DEBUG = enable;
    }

    public static boolean isDebugMode() {
        return AppConfig.DEBUG;
    }

    /**
     * Nulls every callback except mDownloadCallback. UI and display settings are left as they are.
     */
    public void clearAllCallbacks() {
        mPartnerLoginCallback = null;
        mShareActionCallback = null;
        mPartnerExchangeCallback = null;
        mPartnerPaymentCallback = null;
        mProfileCardCallback = null;
        mPartnerLiveMessageCallback = null;
        mPartnerLivePlayMessageCallback = null;
        mPluginCallback = null;
        mPartnerNotifyCallback = null;
    }

    /**
     * Ignored unless debug mode is on.
     */
    public void enableLabelTest(boolean enable) {
        if (!AppConfig.DEBUG) {
            return;
        }

        labelTestEnabled = enable;
    }

    public boolean isEnableLabelTest() {
        if (!AppConfig.DEBUG) {
            return false;
        }

        return labelTestEnabled;
    }

    /**
     * Checks the stored labelTestEnabled rather than isEnableLabelTest, so it still stores the
     * URLs after debug mode is turned off.
     */
    public void setUnitTestLabel(String imageUrl, String pageUrl) {
        if (labelTestEnabled) {
            testLabelImage = imageUrl;
            testLabelUrl = pageUrl;
        }
    }

    /**
     * True when any bit of flag is set in the mask. With uiShowFlag = 2 and flag = 1 | 2, the AND
     * is 2, so it returns true even though bit 0 is clear.
     */
    public boolean isUIFlagSet(long flag) {
        return ((uiShowFlag & flag) > 0);
    }

    /**
     * Replaces the whole mask, so setUIFlag(UI_SHOW_CLOSE_BTN) leaves only 512 set and hides every
     * other part.
     */
    public void setUIFlag(long flag) {
        uiShowFlag = flag;
    }

    public void addUIFlag(long flag) {
        uiShowFlag |= flag;
    }

    /**
     * Clears only the given bits. Removing GIFT and POCKET (3) from the default 65535 leaves
     * 65532.
     */
    public void removeUIFlag(long flag) {
        uiShowFlag = uiShowFlag & (~flag);
    }
}
