/*
 * Stand-in for com.google.android.gms.fitness.data.Device of Google Fit (play-services-fitness),
 * which the registry does not serve: the device a data source records on.
 */
package com.google.android.gms.fitness.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class Device {

    public static final int TYPE_PHONE = 1;

    private final String manufacturer;
    private final String model;
    private final String uid;
    private final int type;

    public Device(String manufacturer, String model, String uid, int type) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.uid = uid;
        this.type = type;
    }

    /** This handset, identified by its Android id. */
    public static Device getLocalDevice(Context context) {
        String uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new Device(Build.MANUFACTURER, Build.MODEL, uid, TYPE_PHONE);
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }
}
