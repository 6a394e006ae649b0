/*
 * Stand-in for the PhonePe intent SDK's TransactionRequest (the SDK is not served): the signed
 * payment request (base64 data, its checksum and the API endpoint) a payment page is opened with.
 */
package com.valdano.intent.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionRequest implements Parcelable {
    private final String data;
    private final String checksum;
    private final String url;

    TransactionRequest(String data, String checksum, String url) {
        this.data = data;
        this.checksum = checksum;
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
        dest.writeString(checksum);
        dest.writeString(url);
    }

    public static final Creator<TransactionRequest> CREATOR = new Creator<TransactionRequest>() {
        @Override
        public TransactionRequest createFromParcel(Parcel in) {
            return new TransactionRequest(in.readString(), in.readString(), in.readString());
        }

        @Override
        public TransactionRequest[] newArray(int size) {
            return new TransactionRequest[size];
        }
    };
}
