/*
 * Stand-in for PayU's SocketPaymentResponse (not served): how PayU tells the app a UPI payment's
 * status (push service, polling interval, expiry), as PayU's initiate answer gives it.
 */
package com.payu.socketverification.socket;

import android.os.Parcel;
import android.os.Parcelable;

public class SocketPaymentResponse implements Parcelable {
    private String upiPushDisabled;
    private String pushServiceUrl;
    private String upiServicePollInterval;
    private String sdkUpiPushExpiry;
    private String sdkUpiVerificationInterval;

    public SocketPaymentResponse() {
    }

    protected SocketPaymentResponse(Parcel in) {
        upiPushDisabled = in.readString();
        pushServiceUrl = in.readString();
        upiServicePollInterval = in.readString();
        sdkUpiPushExpiry = in.readString();
        sdkUpiVerificationInterval = in.readString();
    }

    public String getUpiPushDisabled() {
        return upiPushDisabled;
    }

    public void setUpiPushDisabled(String upiPushDisabled) {
        this.upiPushDisabled = upiPushDisabled;
    }

    public String getPushServiceUrl() {
        return pushServiceUrl;
    }

    public void setPushServiceUrl(String pushServiceUrl) {
        this.pushServiceUrl = pushServiceUrl;
    }

    public String getUpiServicePollInterval() {
        return upiServicePollInterval;
    }

    public void setUpiServicePollInterval(String upiServicePollInterval) {
        this.upiServicePollInterval = upiServicePollInterval;
    }

    public String getSdkUpiPushExpiry() {
        return sdkUpiPushExpiry;
    }

    public void setSdkUpiPushExpiry(String sdkUpiPushExpiry) {
        this.sdkUpiPushExpiry = sdkUpiPushExpiry;
    }

    public String getSdkUpiVerificationInterval() {
        return sdkUpiVerificationInterval;
    }

    public void setSdkUpiVerificationInterval(String sdkUpiVerificationInterval) {
        this.sdkUpiVerificationInterval = sdkUpiVerificationInterval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(upiPushDisabled);
        dest.writeString(pushServiceUrl);
        dest.writeString(upiServicePollInterval);
        dest.writeString(sdkUpiPushExpiry);
        dest.writeString(sdkUpiVerificationInterval);
    }

    public static final Creator<SocketPaymentResponse> CREATOR = new Creator<SocketPaymentResponse>() {
        @Override
        public SocketPaymentResponse createFromParcel(Parcel in) {
            return new SocketPaymentResponse(in);
        }

        @Override
        public SocketPaymentResponse[] newArray(int size) {
            return new SocketPaymentResponse[size];
        }
    };
}
