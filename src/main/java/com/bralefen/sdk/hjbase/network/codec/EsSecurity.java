/*
 * Wraps EsUtils so that each encrypt or decrypt call sets the key from AppConstants before using
 * the codec.
 */
package com.bralefen.sdk.hjbase.network.codec;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.utils.EsUtils;

public class EsSecurity {


    public static String encrypt(String secret) {
        EsUtils.setKey(AppConstants.ES_SECURITY_KEY);
        return EsUtils.encode(secret);
    }

    public static String decrypt(String secret) {
        EsUtils.setKey(AppConstants.ES_SECURITY_KEY);
        // Null or empty input returns "" without calling decode, while encrypt has no such check.
        if (TextUtils.isEmpty(secret)) {
            return "";
        }
        return EsUtils.decode(secret);
    }

}
