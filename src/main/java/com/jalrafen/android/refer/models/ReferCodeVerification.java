/*
 * Holds the outcome of checking a referral code: a pass flag, a message, an OTP flag, a retry
 * count and an optional fraud record. Equality and hashing cover all five fields.
 */
package com.jalrafen.android.refer.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class ReferCodeVerification implements Serializable {
    public boolean success;
    public String message;
    public boolean otpEnabled;
    public int retrials;
    /**
     * May be null; both equals and hashCode accept that, and when both sides are set the
     * comparison goes through ReferFraud.equals.
     */
    public ReferFraud fraud;

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReferCodeVerification)) {
            return false;
        }
        ReferCodeVerification that = (ReferCodeVerification) o;
        return Objects.equal(success, that.success) && Objects.equal(message, that.message) && Objects
            .equal(otpEnabled, that.otpEnabled) && Objects.equal(retrials, that.retrials) && Objects
            .equal(fraud, that.fraud);
    }

    @Override public int hashCode() {
        return Objects.hashCode(success, message, otpEnabled, retrials, fraud);
    }

    @Override public String toString() {
        return MoreObjects.toStringHelper(this)
            .addValue(success)
            .addValue(message)
            .addValue(otpEnabled)
            .addValue(retrials)
            .addValue(fraud)
            .toString();
    }
}
