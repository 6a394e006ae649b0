/*
 * Stand-in for the PayU UPI SDK's UpiConfig (see README): the merchant's payment request. The
 * custom progress view stays in this process; it is not parcelled.
 */
package com.payu.upisdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class UpiConfig implements Parcelable {
    private String merchantKey;
    private String payuPostData;
    private String paymentType;
    private String packageNameForSpecificApp;
    private String transactionID;
    private Boolean phonePeUserCacheEnabled = Boolean.FALSE;
    private transient View progressDialogCustomView;

    public UpiConfig() {
    }

    protected UpiConfig(Parcel in) {
        merchantKey = in.readString();
        payuPostData = in.readString();
        paymentType = in.readString();
        packageNameForSpecificApp = in.readString();
        transactionID = in.readString();
        phonePeUserCacheEnabled = in.readInt() == 1;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public String getPayuPostData() {
        return payuPostData;
    }

    public void setPayuPostData(String payuPostData) {
        this.payuPostData = payuPostData;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPackageNameForSpecificApp() {
        return packageNameForSpecificApp;
    }

    public void setPackageNameForSpecificApp(String packageNameForSpecificApp) {
        this.packageNameForSpecificApp = packageNameForSpecificApp;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public Boolean isPhonePeUserCacheEnabled() {
        return phonePeUserCacheEnabled;
    }

    public void setPhonePeUserCacheEnabled(Boolean enabled) {
        this.phonePeUserCacheEnabled = enabled;
    }

    public View getProgressDialogCustomView() {
        return progressDialogCustomView;
    }

    public void setProgressDialogCustomView(View view) {
        this.progressDialogCustomView = view;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantKey);
        dest.writeString(payuPostData);
        dest.writeString(paymentType);
        dest.writeString(packageNameForSpecificApp);
        dest.writeString(transactionID);
        dest.writeInt(Boolean.TRUE.equals(phonePeUserCacheEnabled) ? 1 : 0);
    }

    public static final Creator<UpiConfig> CREATOR = new Creator<UpiConfig>() {
        @Override
        public UpiConfig createFromParcel(Parcel in) {
            return new UpiConfig(in);
        }

        @Override
        public UpiConfig[] newArray(int size) {
            return new UpiConfig[size];
        }
    };
}
