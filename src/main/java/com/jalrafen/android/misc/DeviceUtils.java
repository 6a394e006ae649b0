package com.jalrafen.android.misc;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.jalrafen.android.MyntraApplication;

import java.io.File;

/**
 * Screen sizes and dp conversion for the current device, and a few device traits (tablet, root,
 * keyboard in use).
 */
public class DeviceUtils {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/su", "/system/bin/.ext/.su", "/system/app/Superuser.apk", "/data/local/xbin/su",
            "/data/local/bin/su", "/data/local/su"};

    private static Context appContext() {
        return MyntraApplication.getInstance();
    }

    /**
     * dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * appContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDP(float dp) {
        return dpToPx(dp);
    }

    /**
     * Pixels back to dp.
     */
    public static float convertPixelsToDpi(float px) {
        return px / appContext().getResources().getDisplayMetrics().density;
    }

    /**
     * The size of the app's window area on the default display, in pixels.
     */
    public static Point getScreenSize() {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) appContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    public static Point getDeviceDimension() {
        return getScreenSize();
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet() {
        return isTablet(appContext());
    }

    /**
     * A build signed with test keys, or an su binary in one of the usual places.
     */
    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDeviceRooted() {
        return isRooted();
    }

    /**
     * Whether the default keyboard is SwiftKey.
     */
    public static boolean isSwiftKeyUsed() {
        String inputMethod = Settings.Secure.getString(appContext().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return inputMethod != null && inputMethod.toLowerCase().contains("swiftkey");
    }

    /**
     * Appending a suggested email domain while typing breaks SwiftKey's own completion, so email
     * assist is off with that keyboard.
     */
    public static boolean isEmailAssistUnsupported() {
        return isSwiftKeyUsed();
    }
}
