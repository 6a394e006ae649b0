package com.jalrafen.deviceprofile.utils;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class PowerUtils {
  public static boolean isThermallyThrottled(Context context) {
    // From Q onward the platform thermal status is used; any status other than
    // THERMAL_STATUS_NONE counts as throttled.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      PowerManager powerManager = (PowerManager) context.getSystemService(
          Context.POWER_SERVICE);
      if (powerManager != null) {
        return powerManager.getCurrentThermalStatus() != PowerManager.THERMAL_STATUS_NONE;
      }
    } else {
      Integer temperatureRaw = TemperatureUtils.getTemperature(context);
      // Below Q, a missing or non-positive reading counts as not throttled; only readings above 39
      // do.
      if (temperatureRaw != null && temperatureRaw > 0) {
        return temperatureRaw > 39;
      }
    }
    return false;
  }
}
