/*
 * Carries one access token as a request body with value semantics: two instances are equal, and
 * hash alike, exactly when their tokens match, a null token included.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;

/**
 * Description: Facebook sign in
 */
public class FbSignInRequestDTO {

    public String accessToken;

    public FbSignInRequestDTO(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        FbSignInRequestDTO that = (FbSignInRequestDTO) o;

        return Objects.equal(this.accessToken, that.accessToken);
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode over the one-element array gives 31 plus the token's hash. A null token
        // therefore hashes to 31, which agrees with equals treating two null tokens as equal.
        return Arrays.hashCode(new Object[]{accessToken});
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        helper.add("accessToken", accessToken);
        return helper.toString();
    }
}
