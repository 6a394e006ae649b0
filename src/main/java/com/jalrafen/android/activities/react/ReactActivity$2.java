/*
 * Connects the FPS overlay to the activity: enabling lazily initialises the FPS logger with the
 * current React context, shows the FPS view and starts logging; disabling hides it and stops
 * logging, and stats updates go into the view.
 */
package com.jalrafen.android.activities.react;

import android.view.View;

import com.jalrafen.android.fps.FPSCallback;
import com.jalrafen.android.fps.FPSLogger;

    class ReactActivity$2 implements FPSCallback {
        public ReactActivity$2(ReactActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onEnabledChanged(boolean enabled) {
            // While the host has no instance, toggles are ignored, so the FPS view and logger keep their
            // state.
            if (!this.activity.getReactNativeHost().hasInstance()) {
                return;
            }

            if (enabled) {
                // Initialisation happens only on the first enable, so later toggles reuse the same
                // logger and context.
                if (!FPSLogger.getInstance().isInitialised()) {
                    FPSLogger.getInstance().init(this.activity.getReactNativeHost().getReactInstanceManager().getCurrentReactContext());
                }

                ReactActivity.getFpsTextView(this.activity).setVisibility(View.VISIBLE);
                FPSLogger.getInstance().start();
            } else {
                ReactActivity.getFpsTextView(this.activity).setVisibility(View.GONE);
                FPSLogger.getInstance().stop();
            }
        }

        @Override
        public final void onStatsUpdated(String stats) {
            // Updates are written whether or not the overlay is visible or the host has an
            // instance.
            ReactActivity.getFpsTextView(this.activity).setText(stats);
        }

        public final ReactActivity activity;
    }
