/*
 * Callback through which the chosen pay method is handed on as an int.
 */
package com.bralefen.sdk.hjpay.utils;

/**
 * Told which pay method the charge packs reply chose.
 */
public interface PayTypeInitialListener {

    void onInit(int payMethod);
}
