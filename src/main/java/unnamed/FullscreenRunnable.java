/*
 * Applies one window setting to an activity from a boolean, chosen by kind. Kind 0 passes the
 * boolean to the device module's soft input mode helper. Any other kind switches the window
 * between forced fullscreen and forced non-fullscreen.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

import com.jalrafen.android.react.nativemodules.DeviceModule;

public final class FullscreenRunnable implements Runnable {
    public final int kind;
    public final boolean enabled;
    public final Activity activity;

    public FullscreenRunnable(boolean enabled, Activity activity, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // The static helper receives both the boolean and the activity, and it decides
                // which input mode to set.
                DeviceModule.applySoftInputMode(this.enabled, this.activity);
                return;
            default:
                // FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN are kept exclusive: enabling adds the
                // first and clears the second, disabling does the reverse, so only one stays set.
                if (this.enabled) {
                    this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    return;
                }
                // With enabled false, FORCE_NOT_FULLSCREEN keeps the status bar shown even if
                // fullscreen is requested elsewhere.
                this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
        }
    }
}
