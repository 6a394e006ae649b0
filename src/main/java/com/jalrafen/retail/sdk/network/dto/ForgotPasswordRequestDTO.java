/*
 * Request body for the password reset call, carrying an account id and a phone number. It has
 * value equality over both fields and a readable toString.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class ForgotPasswordRequestDTO {

    public String userId;
    public String phoneNumber;

    public ForgotPasswordRequestDTO(String userId, String phoneNumber) {
        this.userId = userId;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance never equals a plain instance.
        if (o == null || getClass() != o.getClass()) return false;
        ForgotPasswordRequestDTO that = (ForgotPasswordRequestDTO) o;
        return Objects.equal(userId, that.userId) &&
                Objects.equal(phoneNumber, that.phoneNumber);
    }

    @Override
    public int hashCode() {
        // Hashes only userId, which still agrees with equals because equal objects share userId.
        // Requests that differ only by phone number share a hash but stay unequal.
        return Objects.hashCode(userId);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("userId", userId)
                    .add("phoneNumber", phoneNumber)
                    .toString();
    }
}
