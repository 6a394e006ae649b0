/*
 * Stand-in for com.truecaller.android.sdk.TrueProfile of the Truecaller SDK (2.x), which the
 * registry does not serve: the signed profile the Truecaller app shares (never, here).
 */
package com.truecaller.android.sdk;

public class TrueProfile {

    public String phoneNumber;
    public String payload;
    public String signature;
    public String signatureAlgorithm;
}
