/*
 * Puts an HTML5 video from a React Native hosted WebView into full screen and takes it back out.
 * When the page asks for a custom view, the client lays that view over the activity's content
 * root, hides the WebView, forces landscape and emits "clientQuanping" true to JavaScript. Hiding
 * undoes each step and emits false. mVideoView is the shared state: non-null means full screen is
 * showing, so a second request is refused and a hide with nothing shown does nothing. Toasts and
 * the root view use the activity captured in the constructor, while orientation changes use
 * React's current activity at call time.
 */
package com.example.com68xgrnwebview29.VideoWebView;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;

public class VideoWebChromeClient extends WebChromeClient {

    /**
     * One match-parent, centered params object is reused for every full-screen view that gets
     * added.
     */
    private final FrameLayout.LayoutParams FULLSCREEN_LAYOUT_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    private View mWebView;
    private View mVideoView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private final ThemedReactContext mReactContext;

    private Activity mActivity ;
    public VideoWebChromeClient(ThemedReactContext themedReactContext, WebView webView) {
        super();
        mWebView = webView;
        mReactContext = themedReactContext;
        mActivity = mReactContext.getCurrentActivity();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        /**达到全屏**/
        if (mVideoView != null) {
            // Already in full screen: the new view is released at once, so the WebView is not left
            // waiting for it.
            callback.onCustomViewHidden();
            return;
        }
        Toast.makeText(mActivity,"全屏",Toast.LENGTH_LONG).show();

        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("clientQuanping",true);
        mReactContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mVideoView = view;
        mCustomViewCallback = callback;
        mVideoView.setBackgroundColor(Color.BLACK);
        getRootView().addView(mVideoView, FULLSCREEN_LAYOUT_PARAMS);
        // The WebView is hidden while the black video view covers the content root, and made
        // visible again on hide.
        mWebView.setVisibility(View.GONE);
    }

    @Override
    public void onHideCustomView() {
        /**退出全屏**/
        if (mVideoView != null) {
            Toast.makeText(mActivity,"退出全屏",Toast.LENGTH_LONG).show();
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("clientQuanping",false);

            mReactContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mVideoView.setVisibility(View.GONE);
            getRootView().removeView(mVideoView);
            // Cleared before the callback, so the next onShowCustomView is accepted instead of
            // refused.
            mVideoView = null;
            mCustomViewCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private ViewGroup getRootView() {
        return ((ViewGroup) mActivity.findViewById(android.R.id.content));
    }
}
