/*
 * Shared settings for server requests and payment. The final fields are fixed, while the non-final
 * ones start empty or at a default and any code can reassign them at run time, so readers get the
 * value last assigned.
 */
package com.bralefen.sdk.hjbase.env;

public class AppConstants {

    public static final String H5CHARGE_RETURN_URL = "http://www.livecharge.example/";

    /** 后台数据接口参数，包来源名称 */
    public static String PARTNER_SOURCE = "";

    /** ES平台私密参数 */
    public static String ES_SECURITY_KEY = "";

    /** ES平台分配的partnerappId（en_app_id） */
    public static String ES_FROM = "";

    /** 大数据平台上的appId */
    public static String THIRD_APPID = "";

    /** 第三方的app_secret(appsecret) */
    public static String PARTNER_APPSECRET = "";

    /** 后台数据接口参数，包ID，固定值 */
    public static final String BID = "bralefen";

    /** 后台数据接口参数，固定值 */
    public static final String CID = "live_bralefen_v2";

    public static int PARTNER_CHARGE_TYPE = 9;

    public static String APP_DIR = "";
}
