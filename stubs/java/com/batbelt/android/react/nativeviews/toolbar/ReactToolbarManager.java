/*
 * Stand-in for com.batbelt.android.react.nativeviews.toolbar.ReactToolbarManager, a React Native
 * view manager of an in-house native views library that is not in the tree and not served: React
 * Native's toolbar view manager, which left React Native's core, under the same class name. It hands
 * on to @react-native-community/toolbar-android's view manager (served npm package: title,
 * subtitle, logo, navigation and overflow icons, actions), which registers under the name React
 * Native's own toolbar had, "ToolbarAndroid".
 */
package com.batbelt.android.react.nativeviews.toolbar;

public class ReactToolbarManager extends com.reactnativecommunity.toolbarandroid.ReactToolbarManager {
}
