/*
 * Holds a coordinate pair in two places: each setter stores the value both in a field and in the
 * JSON map. Parceling writes the base state first, then latitude, then longitude as doubles.
 */
package com.valdano.intent.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MyLocation extends DefaultJsonImpl implements Parcelable {

    private static final String LATITUDE_KEY = "latitude";
    private static final String LONGITUDE_KEY = "longitude";

    private double latitude;

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
        put(LATITUDE_KEY, latitude);
    }

    private double longitude;

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
        put(LONGITUDE_KEY, longitude);
    }

    /**
     * Both coordinate fields stay 0.0 until the setters run.
     */
    public MyLocation() {
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel,flags);
        // The parcel constructor must read in this same order: base state, then latitude, then
        // longitude.
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
    }

    protected MyLocation(Parcel parcel) {
        super(parcel);
        // Mirrors the write order; swapping these two reads would exchange the coordinates.
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
    }

    /**
     * Android uses this to rebuild instances from a parcel through the protected constructor.
     */
    public static final Creator<MyLocation> CREATOR = new Creator() {
        public MyLocation createFromParcel(Parcel parcel) {
            return new MyLocation(parcel);
        }

        public MyLocation[] newArray(int size) {
            return new MyLocation[size];
        }
    };
}
