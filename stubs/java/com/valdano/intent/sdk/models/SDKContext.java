/*
 * Stand-in for the PhonePe intent SDK's SDKContext model (the SDK is not served): what the SDK tells
 * its payment page about itself, handed to the page in the transaction intent.
 */
package com.valdano.intent.sdk.models;

import android.os.Parcel;

public class SDKContext extends DefaultJsonImpl {
    public SDKContext() {
    }

    protected SDKContext(Parcel parcel) {
        super(parcel);
    }

    public static final Creator<SDKContext> CREATOR = new Creator<SDKContext>() {
        @Override
        public SDKContext createFromParcel(Parcel parcel) {
            return new SDKContext(parcel);
        }

        @Override
        public SDKContext[] newArray(int size) {
            return new SDKContext[size];
        }
    };
}
