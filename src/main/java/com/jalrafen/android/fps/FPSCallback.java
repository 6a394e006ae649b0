/*
 * Receives the formatted FPS statistics text and the enabled-state changes that FPSLogger reports.
 */
package com.jalrafen.android.fps;

public interface FPSCallback {
    void onStatsUpdated(String stats);

    void onEnabledChanged(boolean enabled);
}
