/*
 * Carries the payment details parsed from the initiate response, along with the app list and
 * socket settings, as a Parcelable so they can be passed between Android components. The Parcel
 * constructor and writeToParcel form a pair that must read and write the same fields in the same
 * order. CREATOR is what Android uses to rebuild an instance from a Parcel.
 */
package com.payu.upisdk.upiintent;

import android.os.Parcel;
import android.os.Parcelable;

import com.payu.socketverification.socket.SocketPaymentResponse;

import java.util.ArrayList;

public final class PaymentResult implements Parcelable
{
    public String merchantName;
    public String merchantVpa;
    public String referenceId;
    public String amount;
    public String returnUrl;
    public String txnId;
    public String token;
    public String vpaRegex;
    public String disableSeamlessFailure;
    /**
     * Defaults to "0". The initiate handler replaces it only with a non-empty value other than the
     * text null, while a Parcel-built instance takes whatever was written.
     */
    public String combineVerifyAndPay = "0";
    public ArrayList apps;
    public String message;
    public String result;
    public int status;
    public SocketPaymentResponse socketResponse;

    public PaymentResult()
    {}

    /**
     * Reads in exactly the order writeToParcel writes, which is not declaration order (returnUrl
     * comes second), so a new field must be inserted at the same position in both methods.
     */
    public PaymentResult(Parcel in)
    {
        merchantName = in.readString();
        returnUrl = in.readString();
        merchantVpa = in.readString();
        referenceId = in.readString();
        amount = in.readString();
        txnId = in.readString();
        disableSeamlessFailure = in.readString();
        combineVerifyAndPay = in.readString();
        token = in.readString();
        vpaRegex = in.readString();
        // Items must be UpiApp instances, since the list is rebuilt with UpiApp.CREATOR.
        apps = in.createTypedArrayList(UpiApp.CREATOR);
        message = in.readString();
        result = in.readString();
        status = in.readInt();
        socketResponse = (SocketPaymentResponse) in.readParcelable(SocketPaymentResponse.class.getClassLoader());
    }

    @Override
    public final int describeContents()
    { return 0; }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(merchantName);
        dest.writeString(returnUrl);
        dest.writeString(merchantVpa);
        dest.writeString(referenceId);
        dest.writeString(amount);
        dest.writeString(txnId);
        dest.writeString(disableSeamlessFailure);
        dest.writeString(combineVerifyAndPay);
        dest.writeString(token);
        dest.writeString(vpaRegex);
        dest.writeTypedList(apps);
        dest.writeString(message);
        dest.writeString(result);
        dest.writeInt(status);
        dest.writeParcelable(socketResponse, flags);
    }

    public static final Creator<PaymentResult> CREATOR = new Creator()
    {
        @Override
        public final Object createFromParcel(Parcel in)
        {
            return new PaymentResult(in);
        }

        @Override
        public final Object[] newArray(int size)
        {
            return new PaymentResult[size];
        }
    };
}
