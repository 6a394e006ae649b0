/*
 * Stand-in for com.batbelt.android.react.nativeviews.lineargradient.LinearGradientManager, a React
 * Native view manager of an in-house native views library that is not in the tree and not served.
 * It hands on to react-native-linear-gradient's view manager (served npm package), which registers
 * under the name the app's JavaScript uses, "BVLinearGradient", and draws the gradient from its
 * props (colors, locations, startPoint, endPoint, useAngle, angle, angleCenter, borderRadii).
 */
package com.batbelt.android.react.nativeviews.lineargradient;

public class LinearGradientManager extends com.BV.LinearGradient.LinearGradientManager {
}
