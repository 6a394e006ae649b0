/*
 * Callback told whether the home icon was turned on or off.
 */
package com.jalrafen.android.helpers;

public interface ToggleHomeIconListener {
    void onHomeIconToggled(boolean isHomeIconEnabled);
}
