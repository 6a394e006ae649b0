package com.jalrafen.mynaco;

/**
 * Implemented by the application context to give the device year data that Device reports.
 */
public interface MynacoListener {

    int getDeviceYear();

    int getDeviceYearType();
}
