/*
 * Stand-in for the PayU UPI SDK's UpiApp (see README): a UPI app PayU offers, by name and package.
 */
package com.payu.upisdk.upiintent;

import android.os.Parcel;
import android.os.Parcelable;

public class UpiApp implements Parcelable {
    public final String name;
    public final String packageName;

    public UpiApp(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
    }

    public static final Creator<UpiApp> CREATOR = new Creator<UpiApp>() {
        @Override
        public UpiApp createFromParcel(Parcel in) {
            return new UpiApp(in.readString(), in.readString());
        }

        @Override
        public UpiApp[] newArray(int size) {
            return new UpiApp[size];
        }
    };
}
