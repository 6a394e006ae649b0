package com.payu.upisdk;

/**
 * Each option ties a bankcode-style payment name to a wrapper class, module package and analytics
 * key.
 */
public enum PaymentOption {

    /**
     * For UPI Tag INTENT
     */
    UPI_INTENT("INTENT", "com.payu.upisdk.UpiWrapper", "com.payu.upisdk", "GENERIC_INTENT"),
    /**
     * For UPI Tag upi
     */
    UPI_COLLECT("upi", "com.payu.upisdk.UpiWrapper", "com.payu.upisdk", "UPI_COLLECT"),

    /**
     * For UPI Tag COLLECT_GENERIC
     */
    UPI_COLLECT_GENERIC("COLLECT_GENERIC", "com.payu.upisdk.UpiWrapper", "com.payu.upisdk", "UPI_COLLECT_GENERIC"),
    /**
     * For UPI Tag Tez
     */
    TEZ("Tez", "com.payu.gpay.GPayWrapper","com.payu.gpay", "TEZ"),
    /**
     * For UPI Tag PPINTENT
     */
    PHONEPE("PPINTENT", "com.payu.phonepe.PhonePeWrapper","com.payu.phonepe", "PHONEPE"),

    /**
     * For UPI Tag SAMPAY
     */
    SAMSUNGPAY("SAMPAY", "com.payu.samsungpay.SamsungWrapper", "com.payu.samsungpay","SAMSUNGPAY");
    /**
     * constructor to initialise the payment option
     */
    PaymentOption(String paymentName, String className, String packageName, String analyticsKey) {
        // Parameter order is paymentName, className, packageName, analyticsKey, matching the
        // constants above.
        this.paymentName = paymentName;
        this.packageName = packageName;
        this.analyticsKey = analyticsKey;
        this.className = className;
    }

    private String paymentName;

    private String className;

    private String packageName;

    private String analyticsKey;


    public final String getPaymentName() {
        return paymentName;
    }


    public final String getPackageName() {
        return packageName;
    }


    public final String getClassName() {
        return className;
    }


    public final String getAnalyticsKey() {
        return analyticsKey;
    }
}
