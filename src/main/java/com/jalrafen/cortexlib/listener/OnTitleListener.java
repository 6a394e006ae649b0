/*
 * Receives a title string once one becomes available.
 */
package com.jalrafen.cortexlib.listener;

public interface OnTitleListener {
    void onTitleAvailable(String title);
}
