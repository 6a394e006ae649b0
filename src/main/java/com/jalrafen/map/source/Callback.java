package com.jalrafen.map.source;

/**
 * Callback to be passed into a {@link Source} so that it can communicate back
 * with the {@link FitnessSourceModule} when required.
 */
public interface Callback {
    /**
     * Called when the source needs the user to grant OAuth access. Any result is reported back
     * through Source.setConnected.
     */
    void requestOauth();
}
