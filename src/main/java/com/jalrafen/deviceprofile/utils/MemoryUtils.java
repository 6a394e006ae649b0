/*
 * Reports memory as constrained when the device is flagged low-RAM or the system currently
 * considers memory low. Without an activity service, the result is false.
 */
package com.jalrafen.deviceprofile.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {
  public static boolean isMemoryConstrained(Context context) {
    ActivityManager m = (ActivityManager) context.getSystemService(
        Context.ACTIVITY_SERVICE);
    boolean lowMemoryCheck = m != null && m.isLowRamDevice();

    // The fixed low-RAM device flag short-circuits the live memory snapshot.
    if (lowMemoryCheck) return true;

    ActivityManager activityManager = (ActivityManager) context.getSystemService(
        Context.ACTIVITY_SERVICE);
    boolean returnMemoryState = false;
    if (activityManager != null) {
      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      activityManager.getMemoryInfo(memoryInfo);
      // Reflects the moment of the call, so repeated calls can differ.
      returnMemoryState = memoryInfo.lowMemory;
    }

    return returnMemoryState;
  }
}
