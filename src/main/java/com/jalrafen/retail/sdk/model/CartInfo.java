/*
 * Holds two token strings that Gson fills from JSON keys. Equality, hash and string form use both
 * fields, and a null field equals only another null.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class CartInfo {

    /**
     * Gson reads xid from the JSON key written here, character for character, not from the field
     * name.
     */
    @SerializedName("token;")
    public String xid;

    @SerializedName("xsrfToken")
    public String xCsrfToken;

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(xid).addValue(xCsrfToken).toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(xid, xCsrfToken);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof CartInfo))
            return false;
        CartInfo other = (CartInfo) obj;
        return Objects.equal(xid, other.xid) &&
                Objects.equal(xCsrfToken, other.xCsrfToken);
    }

}
