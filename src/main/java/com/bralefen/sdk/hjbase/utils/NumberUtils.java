/*
 * Formats counts for display and parses numeric strings, returning a fallback value instead of
 * throwing.
 */
package com.bralefen.sdk.hjbase.utils;

import java.text.DecimalFormat;

public class NumberUtils {
	
	public static String numberFormat(long number){
		DecimalFormat df = new DecimalFormat("0.0");
		// Values of 10000 and above are scaled to units of ten thousand with one decimal place, so
		// 15000 becomes "1.5" followed by the suffix.
		if(number >= 10000){
			return df.format(number / 10000f) + "万";
		}else{
			return String.valueOf(number);
		}
	}

    public static String walletNumFormat(long number) {
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(number);
    }

    /**
     * A null or malformed str returns defValue.
     */
    public static int parseInt(String str, int defValue) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long parseLong(String str, long defValue) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
