/*
 * Stand-in for the BuildConfig class that Gradle generates for @react-native-community/async-storage
 * (android/build.gradle's buildConfigField lines); this build has no Gradle. The values are that
 * build file's defaults: a 6 MB database, no dedicated executor.
 */
package com.reactnativecommunity.asyncstorage;

public final class BuildConfig {
    public static final Long AsyncStorage_db_size = 6L;
    public static final boolean AsyncStorage_useDedicatedExecutor = false;
}
