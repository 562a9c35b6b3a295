/*
 * Plain data for one charge pack as the server sends it.
 */
package com.bralefen.sdk.hjpay.bean;

/**
 * One charge pack: the amount of currency it gives and its price in yuan.
 */
public class ChargePackItem {

    public String id;
    public long amount;
    /**
     * The price is kept as the text the reply gives, not as a number.
     */
    public String rmb;

    @Override
    public String toString() {
        return "ChargePackItem{id='" + id + "', amount=" + amount + ", rmb='" + rmb + "'}";
    }
}
