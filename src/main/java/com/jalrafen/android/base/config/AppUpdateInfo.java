/*
 * Holds app-update settings: stable and release values, a nudge interval, version strings, target
 * versions and upgrade messages.
 */
package com.jalrafen.android.base.config;

public class AppUpdateInfo {

    public Long stable;
    public Long release;
    public Long nudgeInterval;
    public String stableVersion;
    public String releaseVersion;
    public String[] targetVersionList;
    public String forceUpgradeMessage;
    public String optionalUpgradeMessage;

    /**
     * True only when stable, release and nudgeInterval are all set; other fields are not checked.
     */
    public final boolean isComplete(){
        return stable != null && release != null && nudgeInterval != null;
    }
}
