/*
 * Holds the user's active loyalty points as read from the JSON activePoints field, with value
 * equality so two instances with the same count are equal and hash alike.
 */
package com.jalrafen.android.loyaltypoints.models;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class LoyaltyPoints {

    @SerializedName("activePoints")
    public int activePoints;

    @Override
    public String toString() {
        return com.google.common.base.MoreObjects.toStringHelper(this)
                .add("activePoints", activePoints)
                .toString();
    }

    /**
     * Returns a hash code based on the data values in this object.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(activePoints);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The exact-class check means a subclass instance never equals a LoyaltyPoints, which
        // keeps equals consistent with a hash built only from activePoints.
        if (obj == null || getClass() != obj.getClass())
            return false;
        LoyaltyPoints other = (LoyaltyPoints) obj;
        return activePoints == other.activePoints;
    }
}
