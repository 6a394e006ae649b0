/*
 * Stand-in for com.batbelt.android.react.nativeviews.webview.ReactWebViewManager, a React Native
 * view manager of an in-house native views library that is not in the tree and not served: React
 * Native's web view manager, which left React Native's core, under the same class name. It hands on
 * to react-native-webview's view manager (served npm package: loads the source prop's URL or HTML,
 * with its props and load events) under the name React Native's own web view had, "RCTWebView".
 */
package com.batbelt.android.react.nativeviews.webview;

import com.reactnativecommunity.webview.RNCWebViewManager;

public class ReactWebViewManager extends RNCWebViewManager {

    @Override
    public String getName() {
        return "RCTWebView";
    }
}
