/*
 * Decides whether the battery state is unsuitable by reading the sticky battery-changed broadcast
 * and the power manager. The result is false only when power saver is off and either battery
 * health is good or the device is charging or full while plugged into AC. Every other path returns
 * true.
 */
package com.jalrafen.deviceprofile.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

public class BatteryUtils {
  public static boolean isBatteryUnsuitable(Context context) {
    // A null receiver registers nothing and returns the current sticky battery intent, which can
    // be null.
    Intent batteryBroadcast = context.registerReceiver(null,
        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    boolean isCharging = false;
    if (batteryBroadcast != null) {
      int status = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
      isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
          || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    Integer plugged = null;
    if (isCharging) {
      Intent registerReceiver = context.registerReceiver(null,
          new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      if (registerReceiver != null) {
        int plugStatus = registerReceiver.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // A -1 default means the extra was absent, so plugged stays null and the AC test below
        // fails.
        plugged = plugStatus != -1 ? plugStatus : null;
      }
    }

    PowerManager powerManager = (PowerManager) context.getSystemService(
        Context.POWER_SERVICE);
    boolean isPowerSaver;
    // Below Lollipop, or with no power service, power saver is treated as off.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        && powerManager != null) {
      isPowerSaver = powerManager.isPowerSaveMode();
    } else {
      isPowerSaver = false;
    }

    // With power saver on, health and charger are not checked and the method returns true.
    if (!isPowerSaver) {
      Intent healthIntent = context.registerReceiver(null,
          new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      boolean regularCheck = false;
      if (healthIntent != null) {
        // A missing health extra defaults to 0, which is not the good-health value.
        int batteryHealth = healthIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        regularCheck = batteryHealth == BatteryManager.BATTERY_HEALTH_GOOD;
      }

      boolean debugCheckA = isCharging;
      boolean debugCheckB = plugged != null &&
          plugged == BatteryManager.BATTERY_PLUGGED_AC;

      // For example, good health returns false, overheated but charging on AC returns false, and
      // charging over USB with poor health returns true.
      if (regularCheck || (debugCheckA && debugCheckB)) {
        return false;
      }
    }

    return true;
  }
}
