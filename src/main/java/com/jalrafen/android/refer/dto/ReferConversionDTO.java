/*
 * Holds the request body that the code-verify, OTP-verify and OTP-send calls post. Callers set the
 * public fields directly. Equality, hashing and the string form cover all seven fields through
 * Guava's null-tolerant helpers.
 */
package com.jalrafen.android.refer.dto;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.platform.magasin.Installation;

import java.io.Serializable;

public class ReferConversionDTO implements Serializable {
    public String code;
    public String orderId;
    public String channelName;
    public String eventname;
    public Installation deviceData;
    public String mobile;
    public String otp;

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReferConversionDTO)) return false;
        ReferConversionDTO that = (ReferConversionDTO) o;
        // Objects.equal treats two nulls as equal, so a field left unset on both sides still
        // matches; deviceData is compared through Installation's own equals.
        return Objects.equal(code, that.code) && Objects.equal(orderId, that.orderId)
            && Objects.equal(channelName, that.channelName) && Objects.equal(eventname, that.eventname)
            && Objects.equal(deviceData, that.deviceData) && Objects.equal(mobile, that.mobile) && Objects
            .equal(otp, that.otp);
    }

    @Override public int hashCode() {
        return Objects.hashCode(code, orderId, channelName, eventname, deviceData, mobile, otp);
    }

    @Override public String toString() {
        // addValue prints bare values with no field names, in declaration order, and prints unset
        // fields as null.
        return MoreObjects.toStringHelper(this)
            .addValue(code)
            .addValue(orderId)
            .addValue(channelName)
            .addValue(eventname)
            .addValue(deviceData)
            .addValue(mobile)
            .addValue(otp)
            .toString();
    }
}
