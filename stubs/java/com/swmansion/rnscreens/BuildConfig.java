/*
 * Stand-in for the BuildConfig class that Gradle generates for react-native-screens; this build has
 * no Gradle. The modules are built as a release.
 */
package com.swmansion.rnscreens;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
