/*
 * Declares two private string constants: a preference file name and a key.
 */
package com.jalrafen.android.notifications.beacon

object BeaconHelper {
  private const val LAST_BEACON_PING_EPOCH_KEY = "lastBeaconPingEpochMillis"

  private const val PREF_NAME = "com.jalrafen.job.scheduler.preference"
}
