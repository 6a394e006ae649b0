/*
 * Stand-in for com.batbelt.android.react.nativeviews.webview.ReactWebViewManager, a React Native
 * view manager of an in-house native views library that is not in the tree and not served. It
 * registers the view under the name "BatbeltReactWebView" and makes a plain WebView (loads
 * nothing); it takes no props.
 */
package com.batbelt.android.react.nativeviews.webview;

import android.webkit.WebView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class ReactWebViewManager extends SimpleViewManager<WebView> {

    @Override
    public String getName() {
        return "BatbeltReactWebView";
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        return new WebView(reactContext);
    }
}
