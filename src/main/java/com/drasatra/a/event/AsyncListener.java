/*
 * Callback contract: onComplete gets string data, onException gets a failure object.
 */
package com.drasatra.a.event;

public abstract  interface  AsyncListener {
	public  void onComplete(String data);
	public void onException(Object o);
}
