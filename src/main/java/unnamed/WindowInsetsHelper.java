/*
 * Static one-line wrappers over recent window and activity manager APIs. They set or clear the
 * light status bar appearance, hide or show navigation bars, choose how hidden bars come back, and
 * read past process exit reasons.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.List;

public final class WindowInsetsHelper {
    public static void setLightStatusBars(WindowInsetsController windowInsetsController) {
        // The second argument is the mask, so only APPEARANCE_LIGHT_STATUS_BARS changes: passing it
        // sets the bit and 0 clears it. Other appearance bits stay as they are.
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void clearLightStatusBars(WindowInsetsController windowInsetsController) {
        // Passing 0 as the appearance with the same mask clears only the light status bar bit,
        // which gives light icons on a dark bar.
        windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void hideNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.hide(WindowInsets.Type.navigationBars());
    }

    public static List getHistoricalExitReasons(ActivityManager activityManager) {
        // A null package name means the caller's own package, pid 0 means all processes, and
        // maxNum 0 means no limit on the number of entries.
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static void logExitInfo(ApplicationExitInfo applicationExitInfo) {
        applicationExitInfo.toString();
    }

    public static void showNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.show(WindowInsets.Type.navigationBars());
    }

    public static void setTransientBarsBehavior(WindowInsetsController windowInsetsController) {
        // With this behavior, bars hidden by hideNavigationBars can be shown by a swipe and then
        // hide again by themselves.
        windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
