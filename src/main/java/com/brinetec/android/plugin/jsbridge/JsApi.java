/*
 * Empty marker interface that JsBridge implements; it declares no methods.
 */
package com.brinetec.android.plugin.jsbridge;

public interface JsApi {

}
