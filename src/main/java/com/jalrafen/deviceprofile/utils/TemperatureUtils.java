package com.jalrafen.deviceprofile.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class TemperatureUtils {
  /**
   * Battery temperature in whole degrees Celsius from the sticky battery broadcast (the extra is
   * in tenths of a degree), or null when the broadcast or its temperature extra is missing.
   */
  public static Integer getTemperature(Context context) {
    Intent batteryBroadcast = context.registerReceiver(null,
        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    if (batteryBroadcast == null
        || !batteryBroadcast.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
      return null;
    }
    return batteryBroadcast.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
  }
}
