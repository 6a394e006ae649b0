/*
 * Request body for phone sign-in, carrying the phone number, a secret and a one-time code.
 * Equality covers all three fields, and toString hides the secrets.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class PhoneLoginRequestDTO {
    public String phoneNumber;
    /**
     * Gson writes this field under the JSON key accessKey, not password.
     */
    @SerializedName("accessKey")
    public String password;
    public String otp;

    public PhoneLoginRequestDTO(String phoneNumber, String password, String otp) {
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.otp = otp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This uses instanceof, unlike the getClass check in the other DTOs, so a subclass
        // instance can compare equal here.
        if (!(o instanceof PhoneLoginRequestDTO)) return false;
        PhoneLoginRequestDTO that = (PhoneLoginRequestDTO) o;
        return Objects.equal(phoneNumber, that.phoneNumber)
                && Objects.equal(password, that.password)
                && Objects.equal(otp, that.otp);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal requests hash alike.
        return Objects.hashCode(phoneNumber, password, otp);
    }

    @Override
    public String toString() {
        // The output masks the password and otp, so this string can be logged without
        // showing them.
        return MoreObjects.toStringHelper(this)
                .add("phoneNumber", phoneNumber)
                .add("password", password == null ? null : "***")
                .add("otp", otp == null ? null : "***")
                .toString();
    }
}
