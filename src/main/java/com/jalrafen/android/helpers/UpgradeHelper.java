/*
 * Decides whether to nudge the user toward an optional app update and opens the store page to
 * upgrade. Installed versions are compared as semantic versions, or by version code when no stable
 * semver is given.
 */
package com.jalrafen.android.helpers;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.github.zafarkhaja.semver.Version;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.base.config.LegacyAppUpdateInfo;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.U;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class UpgradeHelper {

    public static boolean shouldShowUpdateNudge(LegacyAppUpdateInfo appUpdateInfo) {
        boolean shouldShow = false;
        // No nudge unless every needed field is set and a stable update is not already required.
        if (appUpdateInfo != null && appUpdateInfo.stable != null && appUpdateInfo.release != null && appUpdateInfo.nudgeInterval != null && !isStableUpdateRequired(appUpdateInfo)) {
            long lastUpdateNudgeDismissTime = SharedPreferenceHelper.getLong(0L, null, "lastUpdateNudgeDismissTime");
            // nudgeInterval is in minutes: with 60, more than 3,600,000 ms must pass since the
            // last dismissal. The default of 0 means never dismissed, so the check passes.
            if (System.currentTimeMillis() - lastUpdateNudgeDismissTime > TimeUnit.MINUTES.toMillis(appUpdateInfo.nudgeInterval)) {

                boolean shouldOverride = false;

                String appVersionName = U.getVersionName();
                String releaseVersion = appUpdateInfo.releaseVersion;
                if (!TextUtils.isEmpty(appVersionName) && !TextUtils.isEmpty(releaseVersion)) {
                    // Semver order: an app at 4.10.0 with release 4.12.0 compares below zero, so
                    // the nudge shows.
                    if (Version.valueOf(appVersionName).compareTo(Version.valueOf(releaseVersion)) < 0) {
                        shouldOverride = true;
                    }
                }

                if (!shouldOverride) {
                    String versionName = U.getVersionName();
                    // Otherwise the nudge shows only when the exact installed version name is in
                    // the target list.
                    boolean isVersionPresentInList = appUpdateInfo.targetVersionList != null && appUpdateInfo.targetVersionList.length != 0 && !TextUtils.isEmpty(versionName) && Arrays.asList(appUpdateInfo.targetVersionList).contains(versionName);
                    shouldOverride = isVersionPresentInList;
                }
                shouldShow = shouldOverride;
            }
        }
        return shouldShow;
    }

    public static void openAppUpdatePage(@NonNull ReactActivity activity) {
        Intent marketIntent = U.buildMarketIntent();
        // The upgrade starts only if some installed app can handle the store intent.
        if (marketIntent != null && marketIntent.resolveActivity(activity.getPackageManager()) != null) {
            U.upgradeApp(activity);
        }
    }

    /**
     * True when the installed version is below stableVersion by semver, or, failing that, when the
     * stable version code is above the installed code. An empty version name gives false before
     * the code check.
     */
    public static boolean isStableUpdateRequired(LegacyAppUpdateInfo appUpdateInfo) {
        String versionName = U.getVersionName();
        if (TextUtils.isEmpty(versionName)) return false;

        if (!TextUtils.isEmpty(appUpdateInfo.stableVersion) && Version.valueOf(versionName).compareTo(Version.valueOf(appUpdateInfo.stableVersion)) < 0) {
            return true;
        }

        return appUpdateInfo.stable > U.getVersionCode();
    }
}
