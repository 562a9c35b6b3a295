package com.pay;

/**
 * Constants
 */
public class ConstantWx {

	/**
	 * 应用Id
	 * 
	 */
	public static String APPID_WXAPI="YOUR_WECHAT_APP_ID";

	
}
