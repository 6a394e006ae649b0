/*
 * Sign-up request body with value equality over all six fields. The constructor fills four of
 * them; the public name fields can be set directly before sending.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class SignUpDTO {
    public String userId;
    /**
     * Gson sends the password under the JSON key accessKey.
     */
    @SerializedName("accessKey")
    public String password;
    public String gender;
    public String firstName;
    public String lastName;
    public String phoneNumber;

    /**
     * The arguments run userId, password, phoneNumber, gender, which differs from the field order.
     * Swapping the last two strings still compiles. firstName and lastName stay null here, and a
     * default Gson instance leaves them out of the JSON.
     */
    public SignUpDTO(String userId, String password, String phoneNumber, String gender ) {
        this.userId = userId;
        this.password = password;
        this.phoneNumber = phoneNumber;
        this.gender = gender;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SignUpDTO signUpDTO = (SignUpDTO) o;
        return Objects.equal(userId, signUpDTO.userId) &&
                Objects.equal(password, signUpDTO.password) &&
                Objects.equal(gender, signUpDTO.gender) &&
                Objects.equal(firstName, signUpDTO.firstName) &&
                Objects.equal(lastName, signUpDTO.lastName) &&
                Objects.equal(phoneNumber, signUpDTO.phoneNumber);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so the two stay consistent.
        return Objects.hashCode(userId, password, gender, firstName, lastName, phoneNumber);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("userId", userId)
                .add("password", password)
                .add("gender", gender)
                .add("firstName", firstName)
                .add("lastName", lastName)
                .add("phoneNumber", phoneNumber)
                .toString();
    }
}
