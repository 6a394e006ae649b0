/*
 * Callback signalled when a Google login is initiated.
 */
package com.jalrafen.android.helpers;

public interface IGoogleSignListener {
    void onGoogleLoginInitiated();
}
