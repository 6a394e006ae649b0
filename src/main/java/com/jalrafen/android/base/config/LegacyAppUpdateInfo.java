/*
 * Holds app update thresholds and texts, plus the in-app update switch.
 */
package com.jalrafen.android.base.config;

public class LegacyAppUpdateInfo {

  public Long release;
  public Long stable;
  public Long nudgeInterval;

  public boolean useInAppUpdates;

  public String[] targetVersionList;
  public String forceUpgradeMessage, stableVersion,
      optionalUpgradeMessage, releaseVersion;
  public String inAppUpgradeAvailableMessage;//text for available upgrade title.
  public String inAppUpgradeDownloadedMessage;//text for upgrade ready title.

  /**
   * True only when all three boxed timestamps are non-null; boxing lets an absent value stay null
   * instead of reading as 0.
   */
  public final boolean hasCompleteTimestamps() {
    return stable != null && release != null && nudgeInterval != null;
  }

}
