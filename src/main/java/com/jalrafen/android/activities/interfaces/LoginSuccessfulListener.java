/*
 * Callback interface declaring a single method with no arguments, onLoginSuccessful, for
 * implementers.
 */
package com.jalrafen.android.activities.interfaces;

public interface LoginSuccessfulListener {
    void onLoginSuccessful();
}
