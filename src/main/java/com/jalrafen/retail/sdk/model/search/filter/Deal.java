/*
 * A deal's public title and expiry value, read from JSON keys of the same names.
 */
package com.jalrafen.retail.sdk.model.search.filter;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Deal implements Serializable {

   @SerializedName("title")
   public String title;
   @SerializedName("expiry")
   public  long   expiry;

    @Override
    public int hashCode() {
        // expiry is autoboxed to Long here and in equals, so Objects.equal compares it by value.
        return Objects.hashCode(title, expiry);
    }

    @Override
    public boolean equals(final Object obj) {

        if (obj == null || !(obj instanceof Deal)) {
            return false;
        } else {
            Deal other = (Deal)obj;
            return Objects.equal(title, other.title) && Objects.equal(expiry, other.expiry);
        }
    }
    @Override
    public String toString() {
        // Positional output: title "Sale" with expiry 0 prints "Deal{Sale, 0}".
        return Objects.toStringHelper(this)
                .addValue(title)
                .addValue(expiry)
                .toString();
    }
}
