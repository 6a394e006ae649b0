/*
 * Single no-argument callback, onPdpPageOpened, carrying no data to implementers.
 */
package com.jalrafen.android.interfaces;

public interface IOnPDPPageOpenedFromQuickView {

    void onPdpPageOpened();
}
