/*
 * Creates one WebView for each JS element, with JavaScript on and a VideoWebChromeClient attached.
 * Page results go back to JS by wrapping a map in a WebViewEvent, which is dispatched through
 * RCTEventEmitter with the view's id. The url prop reloads the page each time JS sets or changes
 * it.
 */
package com.example.com68xgrnwebview29;

import android.os.SystemClock;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.com68xgrnwebview29.VideoWebView.VideoWebChromeClient;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * JS 组件 "MyWebView"：视频可全屏的 WebView，页面加载完成发 topChange，加载失败发 topError
 */
public class VideoWebViewManager extends SimpleViewManager<WebView> {

    @Override
    public String getName() {
        return "MyWebView";
    }

    @Override
    protected WebView createViewInstance(final ThemedReactContext reactContext) {
        WebView webView = new WebView(reactContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new VideoWebChromeClient(reactContext, webView));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                WritableMap event = Arguments.createMap();
                event.putString("url", url);
                event.putString("title", view.getTitle());
                // getId holds the tag React assigned to this view, which is how JS routes the
                // event to its element.
                dispatch(reactContext, new WebViewEvent(view.getId(), SystemClock.uptimeMillis(), WebViewEvent.ON_CHANGE, event));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WritableMap event = Arguments.createMap();
                event.putInt("code", errorCode);
                event.putString("description", description);
                // Only the platform error code and text are sent; the failing URL is not put in
                // the map.
                dispatch(reactContext, new WebViewEvent(view.getId(), SystemClock.uptimeMillis(), WebViewEvent.ON_ERROR, event));
            }
        });
        return webView;
    }

    @ReactProp(name = "url")
    public void setUrl(WebView view, String url) {
        view.loadUrl(url);
    }

    private static void dispatch(ThemedReactContext reactContext, WebViewEvent event) {
        // getJSModule returns the JS-side event emitter, and the event writes itself to it under
        // its own type and view id.
        event.dispatch(reactContext.getJSModule(RCTEventEmitter.class));
    }
}
