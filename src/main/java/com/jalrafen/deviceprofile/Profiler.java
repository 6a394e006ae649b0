package com.jalrafen.deviceprofile;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Decides from thermal state, CPU count, memory, power saver mode and battery state; it starts
 * true and only the innermost branch sets it to false.
 */
public class Profiler {

    /**
     * True for a device that should be spared heavy work: the answer canPerformHeavyWork gives.
     */
    public static boolean isLowEndDevice(@NonNull ReactApplicationContext reactApplicationContext) {
        return canPerformHeavyWork(reactApplicationContext);
    }

    /**
     * Returns false only when the device is not overheating, has at least four CPUs, is not low on memory,
     * is not in power saver mode and its battery is either in good health or charging over AC.
     */
    public static boolean canPerformHeavyWork(@NonNull ReactApplicationContext reactApplicationContext) {
        boolean canPerformHeavyWork = true;
        // Boxed, but both branches always assign it, so unboxing in the CPU check never meets
        // null.
        Boolean isOverHeating;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Check if Android Q. If yes check thermal status of device
            PowerManager powerManager = (PowerManager) reactApplicationContext.getSystemService(Context.POWER_SERVICE);
            // Any thermal status other than NONE counts as overheating, including the lightest
            // level; a missing PowerManager counts as not overheating.
            isOverHeating = powerManager != null
                    && powerManager.getCurrentThermalStatus() != PowerManager.THERMAL_STATUS_NONE;
        } else {
            //If older than Android Q, compare battery temperature with 39C to detect overheating.
            Integer batteryTemp = null;
            Intent batteryStatus = reactApplicationContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryStatus != null) {
                // The extra is in tenths of a degree and integer division truncates, so 395
                // becomes 39 and 400 becomes 40.
                batteryTemp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            }
            // A missing intent or extra leaves 0 or null, which is read as not overheating; 39.5
            // degrees (39) passes, and 40 does not.
            isOverHeating = batteryTemp != null && batteryTemp > 0 && batteryTemp > 39;
        }

        //Check number of CPU available, is it >= 4 or not
        if (!isOverHeating && Runtime.getRuntime().availableProcessors() >= 4) {
            //Check for low memory state
            boolean isLowMemoryState;
            ActivityManager activityManager = (ActivityManager) reactApplicationContext.getSystemService(Context.ACTIVITY_SERVICE);
            // A low-RAM device counts as low memory without querying MemoryInfo; a null
            // ActivityManager falls through and stays not-low.
            if (activityManager == null || !activityManager.isLowRamDevice()) {
                activityManager = (ActivityManager) reactApplicationContext.getSystemService(Context.ACTIVITY_SERVICE);
                boolean isLowMemory = false;

                if (activityManager != null) {
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    // Reflects the system's current low-memory flag, not total RAM.
                    isLowMemory = memoryInfo.lowMemory;
                }
                isLowMemoryState = isLowMemory;
            } else {
                isLowMemoryState = true;
            }

            if (!isLowMemoryState) {
                boolean charging = false;
                Intent batteryIntent = reactApplicationContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (batteryIntent != null) {
                    int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    // A full battery counts as charging, and -1 (no status extra) counts as not
                    // charging.
                    charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                            || status == BatteryManager.BATTERY_STATUS_FULL;
                }

                Integer chargingState = null;
                if (charging) {
                    // Fetch battery charging state
                    Intent cableStateIntent = reactApplicationContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    if (cableStateIntent != null) {
                        int chargePlug = cableStateIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                        // -1 means the plug extra is absent; chargingState then stays null and AC
                        // charging cannot match.
                        if (chargePlug != -1) {
                            chargingState = chargePlug;
                        }
                    }
                }

                PowerManager powerManager = (PowerManager) reactApplicationContext.getSystemService(Context.POWER_SERVICE);
                // A missing PowerManager is treated as power saver being off.
                if (powerManager == null || !powerManager.isPowerSaveMode()) {
                    //Check whether the battery is in good health
                    Intent batteryHealthIntent = reactApplicationContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    boolean batteryHealthy = false;
                    if (batteryHealthIntent != null) {
                        // The default 0 never equals BATTERY_HEALTH_GOOD, so a missing extra means
                        // not healthy.
                        int health_status = batteryHealthIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                        batteryHealthy = health_status == BatteryManager.BATTERY_HEALTH_GOOD;
                    }

                    //Charging over AC also counts
                    if (batteryHealthy
                            || (charging && (chargingState != null) && (chargingState == BatteryManager.BATTERY_PLUGGED_AC))) {
                        // Reached only when every earlier check passed and the battery is healthy
                        // or charging over AC.
                        canPerformHeavyWork = false;
                    }
                }
            }
        }

        return canPerformHeavyWork;
    }
}
