/*
 * Keeps the app id in a mutable static field, so one assignment changes it for every later reader.
 */
package com.drasatra.a.wxapi;

import com.pay.ConstantWx;

/**
 * The WeChat app id in use: the configured one until JS registers its own (MyWXLogin.registerApp).
 */
public class Constants {

    public static String APP_ID = ConstantWx.APPID_WXAPI;
}
