/*
 * Event object carrying only whether a finished charge succeeded.
 */
package com.bralefen.sdk.hjpay.bean;

/**
 * Posted on the event bus when a charge has finished, so wallet views refresh.
 */
public class ChargeResult {

    public boolean success;
}
