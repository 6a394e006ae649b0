package com.jalrafen.matrix.interfaces;

/**
 * Callbacks between the player pool and the views that hold its players.
 */
public interface PlayerManagerInterface {

    /**
     * Told when the player handed out has been prepared, or failed to prepare.
     */
    interface PlayerAvailableCallback {
        void onPlayerPrepared(boolean err);
    }

    /**
     * Told when the pool takes back the player the holder had.
     */
    interface PlayerReleaseCallback {
        void onPlayerReleased();
    }
}
