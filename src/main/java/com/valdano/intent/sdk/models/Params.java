/*
 * Parcelable JSON parameter holder with no state of its own, so parceling and unparceling defer
 * entirely to the base class.
 */
package com.valdano.intent.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Params extends DefaultJsonImpl implements Parcelable {
    /**
     * Android needs this to recreate Params from a parcel through the protected constructor.
     */
    public static final Creator<Params> CREATOR = new Creator() {
        public Params createFromParcel(Parcel parcel) {
            return new Params(parcel);
        }

        public Params[] newArray(int size) {
            return new Params[size];
        }
    };

    public int describeContents() {
        return super.describeContents();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    protected Params(Parcel parcel) {
        super(parcel);
    }

    public Params() {
    }
}
