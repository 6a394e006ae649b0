/*
 * Appends a device fingerprint to a caller's id. The serial is read by reflection, and then the
 * board name, hardware name and serial are each Base64-encoded and joined with dashes, giving base
 * + board-hardware-serial. When the serial can't be read, an IllegalStateException reaches the
 * caller of withDeviceId.
 */
package com.valdano.intent.sdk.utils;

import android.os.Build;
import android.util.Base64;

import java.lang.reflect.Method;

public class BullsEye {
    private static BullsEye instance;

    private BullsEye() {

    }

    public static String withDeviceId(String base) {
        if (instance == null) {
            instance = new BullsEye();
        }

        return base + buildDeviceId();
    }

    private static String buildDeviceId() {
        String deviceId = null;
        // Reads the serial through the hidden SystemProperties API
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            deviceId = (String) get.invoke(clazz, "ro.serialno");
            SdkLogger.log("BullsEye","Successfully fetched serial from primary readonly source");
        } catch (Exception ignored) {
            SdkLogger.log("PhonePe", "Failed to fetch serial from primary readonly source");
        }

        // A failed reflective lookup only logs and leaves the serial null, so this throw is what
        // callers see.
        if (deviceId == null) {
            throw new IllegalStateException("No device id can be generated!");
        }

        deviceId = encodePart(Build.BOARD) +
                "-" +
                encodePart(Build.HARDWARE) +
                "-" +
                encodePart(deviceId);

        return deviceId;
    }

    private static String encodePart(String part) {
        // The part is trimmed and CR/LF are removed, then it is encoded with the URL-safe alphabet
        // and no padding or line wraps, e.g. "ab" gives "YWI" instead of "YWI=".
        return Base64.encodeToString(part.trim().replaceAll("[\r\n]", "").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

}
