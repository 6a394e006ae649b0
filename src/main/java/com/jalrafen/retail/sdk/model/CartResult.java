/*
 * Holds a cart's item list, token info and a count read through getTotalCartCount. equals and
 * hashCode compare the entries, cartInfo and the conversion factor but not count, so two results
 * that differ only in count are equal and hash alike.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;

public class CartResult {

    public List<Item> cartItemEntries;

    /**
     * Marked transient, so Java serialization and default Gson settings skip it, and it keeps
     * whatever value code assigns.
     */
    public transient CartInfo cartInfo;

    private Number loyaltyPointsConversionFactor;

    private int count;

    public int getTotalCartCount() {
        return count;
    }

    public List<Item> getCartItemEntries() {
        return cartItemEntries;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a CartResult.
        if (o == null || getClass() != o.getClass()) return false;
        CartResult that = (CartResult) o;
        return Objects.equal(cartItemEntries, that.cartItemEntries) &&
                Objects.equal(cartInfo, that.cartInfo) &&
                Objects.equal(loyaltyPointsConversionFactor, that.loyaltyPointsConversionFactor);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(cartItemEntries, cartInfo, loyaltyPointsConversionFactor);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("cartItemEntries", cartItemEntries)
                .add("cartInfo", cartInfo)
                .add("loyaltyPointsConversionFactor", loyaltyPointsConversionFactor)
                .toString();
    }

}
