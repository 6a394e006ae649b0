/*
 * Value object for a payment request read from URL query parameters. TransactionObjectBuilder
 * reads every parameter in its constructor. build then checks the required ones, fills in
 * defaults, and returns a TransactionObject or null. The object copies the builder's fields once
 * and exposes them only through getters.
 */
package com.jalrafen.android.activities;

import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import com.jalrafen.android.misc.L;

public class TransactionObject {

    /**
     * Parsed from the am parameter; every other field is a raw parameter string that is null when
     * its parameter is absent.
     */
    private double amount;

    private String currency;

    private String description;

    private String callbackUrl;

    private String packageName;

    private String merchantVpa;

    private String merchantName;

    private String merchantCode;

    private String transactionId;

    public final double getAmount() {
        return amount;
    }

    public final String getCallbackUrl() {
        return callbackUrl;
    }

    public final String getCurrency() {
        return currency;
    }

    public final String getDescription() {
        return description;
    }

    public final String getMerchantCode() {
        return merchantCode;
    }

    public final String getMerchantName() {
        return merchantName;
    }

    public final String getMerchantVpa() {
        return merchantVpa;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getTransactionId() {
        return transactionId;
    }

    public static class TransactionObjectBuilder {

        private double amount;

        private String currency;

        private String description;

        private String callbackUrl;

        private String packageName;

        private String merchantVpa;

        private String merchantName;

        private String merchantCode;

        private String transactionId;

        public TransactionObjectBuilder(UrlQuerySanitizer sanitizer) {
            // Parsed first and unchecked, so a missing or non-numeric am throws here, before build
            // can return null. Example: am=149.50 gives 149.5.
            this.amount = Double.parseDouble(sanitizer.getValue("am"));
            this.currency = sanitizer.getValue("cu");
            // Key mapping: cu is currency, package_name the app package, pa merchantVpa, tn
            // description, callback_url callbackUrl, pn merchantName, mc merchantCode and tr
            // transactionId.
            this.packageName = sanitizer.getValue("package_name");
            this.merchantVpa = sanitizer.getValue("pa");
            this.description = sanitizer.getValue("tn");
            this.callbackUrl = sanitizer.getValue("callback_url");
            this.merchantName = sanitizer.getValue("pn");
            this.merchantCode = sanitizer.getValue("mc");
            this.transactionId = sanitizer.getValue("tr");
        }

        public final TransactionObject build() {

            boolean isValidate = true;
            // Five fields are required; description and merchantName may be empty, and a blank
            // currency is defaulted below.
            if (TextUtils.isEmpty(this.merchantCode) || TextUtils.isEmpty(this.merchantVpa) ||
                    TextUtils.isEmpty(this.callbackUrl) ||
                    TextUtils.isEmpty(this.packageName) || TextUtils.isEmpty(this.transactionId)) {
                // The failure is logged as a Throwable rather than thrown, so the caller sees only
                // the null return.
                L.logThrowable(new Throwable("Incorrect data to process the payment..."));
                isValidate = false;
            } else {
                if (TextUtils.isEmpty(this.currency)) {
                    // Defaults are applied only for valid data and are written into the builder
                    // itself, so a second build returns the same values.
                    this.currency = "INR";
                }
                // The short code TEZ becomes the full package name below; any other value is kept
                // as given.
                if (this.packageName.equals("TEZ")) {
                    this.packageName = "com.google.android.apps.nbu.paisa.user";
                }
            }
            TransactionObject transactionObject = null;
            if (isValidate) {
                transactionObject = new TransactionObject(this);
            }
            // Null means the data was invalid, so callers must check before use.
            return transactionObject;
        }
    }

    /**
     * Copies every builder field as it is; validation happens only in build.
     */
    public TransactionObject(TransactionObjectBuilder transactionObjectBuilder) {
        this.amount = transactionObjectBuilder.amount;
        this.currency = transactionObjectBuilder.currency;
        this.description = transactionObjectBuilder.description;
        this.callbackUrl = transactionObjectBuilder.callbackUrl;
        this.packageName = transactionObjectBuilder.packageName;
        this.merchantVpa = transactionObjectBuilder.merchantVpa;
        this.merchantName = transactionObjectBuilder.merchantName;
        this.merchantCode = transactionObjectBuilder.merchantCode;
        this.transactionId = transactionObjectBuilder.transactionId;
    }
}
