/*
 * Holds one user record that Gson fills from JSON through the keys named in the annotations.
 * Equality and hash code compare all four fields and treat two nulls as equal, so users that hold
 * the same values match.
 */
package com.jalrafen.mynaco.builders.resultset;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {
    @SerializedName("customer_id")
    String customerID;

    /**
     * The Java name differs from the JSON key here: Gson reads and writes this field as
     * "prev_customer_id".
     */
    @SerializedName("prev_customer_id")
    String ruCustomerID;

    @SerializedName("is_logged_in")
    Boolean isLoggedIn;

    @SerializedName("uidx")
    String uidx;

    public User(String customerID, String ruCustomerID, Boolean isLoggedIn, String uidx) {
        this.customerID = customerID;
        this.ruCustomerID = ruCustomerID;
        this.isLoggedIn = isLoggedIn;
        this.uidx = uidx;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // With instanceof, an instance of a subclass of User can equal a plain User.
        if (!(o instanceof User)) return false;
        final User user = (User) o;
        return Objects.equal(customerID, user.customerID) &&
                Objects.equal(ruCustomerID, user.ruCustomerID) &&
                Objects.equal(isLoggedIn, user.isLoggedIn) &&
                Objects.equal(uidx, user.uidx);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(customerID, ruCustomerID, isLoggedIn, uidx);
    }

    @Override
    public String toString() {
        // Prints bare values in declaration order, without field names, for example User{c1, null,
        // true, u9}.
        return MoreObjects.toStringHelper(this)
                .addValue(customerID)
                .addValue(ruCustomerID)
                .addValue(isLoggedIn)
                .addValue(uidx)
                .toString();
    }

}
