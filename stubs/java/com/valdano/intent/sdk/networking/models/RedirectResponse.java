/*
 * Stand-in for the PhonePe intent SDK's RedirectResponse (the SDK is not served): a server's answer
 * that sends the user on to a payment page.
 */
package com.valdano.intent.sdk.networking.models;

import android.os.Parcel;

import com.valdano.intent.sdk.models.DefaultJsonImpl;

public class RedirectResponse extends DefaultJsonImpl {
    public RedirectResponse() {
    }

    protected RedirectResponse(Parcel parcel) {
        super(parcel);
    }

    public static final Creator<RedirectResponse> CREATOR = new Creator<RedirectResponse>() {
        @Override
        public RedirectResponse createFromParcel(Parcel parcel) {
            return new RedirectResponse(parcel);
        }

        @Override
        public RedirectResponse[] newArray(int size) {
            return new RedirectResponse[size];
        }
    };
}
