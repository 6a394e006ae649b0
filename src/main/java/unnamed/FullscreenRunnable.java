package unnamed;

import android.app.Activity;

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
        // Kind 0 only adjusts the soft input mode.
        switch (this.kind) {
            case 0:
                DeviceModule.applySoftInputMode(this.enabled, this.activity);
                return;
            default:
                // Flags 1024 and 2048 are kept exclusive: enabling adds 1024 and clears 2048,
                // disabling does the reverse, so only one stays set.
                if (this.enabled) {
                    this.activity.getWindow().addFlags(1024);
                    this.activity.getWindow().clearFlags(2048);
                    return;
                }
                this.activity.getWindow().addFlags(2048);
                this.activity.getWindow().clearFlags(1024);
                return;
        }
    }
}
