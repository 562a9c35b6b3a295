/*
 * Callback pair that receives a string result on completion, or a failure object.
 */
package com.pay.event;

public interface AsyncListener {

	void onComplete(String result);

	void onException(Object e);
}
