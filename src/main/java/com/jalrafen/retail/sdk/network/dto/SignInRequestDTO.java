/*
 * Request body for id and password sign-in, with value equality over both fields and a toString.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class SignInRequestDTO {

    public String userId;
    /**
     * With Gson the body carries userId and accessKey, for example {"userId":"a","accessKey":"b"}.
     */
    @SerializedName("accessKey")
    public String password;

    public SignInRequestDTO(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a subclass instance never compares equal.
        if (o == null || getClass() != o.getClass()) return false;
        SignInRequestDTO that = (SignInRequestDTO) o;
        return Objects.equal(userId, that.userId) &&
                Objects.equal(password, that.password);
    }

    @Override
    public int hashCode() {
        // Hashes both fields compared in equals.
        return Objects.hashCode(userId, password);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("userId", userId)
                .add("password", password)
                .toString();
    }
}
