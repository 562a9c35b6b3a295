/*
 * Immutable carrier of one pay result: three final fields set once in the constructor and read by
 * subscribers such as PayModule.onWXPayCompleted.
 */
package com.pay.event;

/**
 * Posted on EventBus by the WeChat pay entry screen when a pay response arrives: the pay channel,
 * WeChat's errCode (0 success, -1 failure, -2 cancelled, -4 refused) and the text shown for it.
 */
public class WXPayCompletedEvent {

	public final String payType;
	public final int errCode;
	public final String text;

	public WXPayCompletedEvent(String payType, int errCode, String text) {
		this.payType = payType;
		this.errCode = errCode;
		this.text = text;
	}
}
