/*
 * Summarises a user's referral earnings as integer totals plus two lists of Friend records. One
 * list holds who invited the user and the other holds the user's own referrals. Equality compares
 * the lists element by element through Friend.equals.
 */
package com.jalrafen.android.refer.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * POJO for Rewards Earned
 */
public class ReferEarningsDetails implements Serializable {
    public int totalEarnings;
    public boolean otpEnabled;
    public int onHoldEarnings;
    public int activeEarnings;
    /**
     * Starts as an empty list, so an instance built without data has empty lists rather than null
     * ones.
     */
    @SerializedName("invitedBy") public List<Friend> invitedBy = new ArrayList<>();
    /**
     * Gson reads this list from the JSON key referrals, so the Java name friends differs from the
     * wire name.
     */
    @SerializedName("referrals") public List<Friend> friends = new ArrayList<>();

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReferEarningsDetails)) {
            return false;
        }
        ReferEarningsDetails that = (ReferEarningsDetails) o;
        // List equality depends on order, so the same rewards listed in a different order make two
        // instances unequal.
        return Objects.equal(totalEarnings, that.totalEarnings) && Objects
            .equal(otpEnabled, that.otpEnabled) && Objects.equal(onHoldEarnings, that.onHoldEarnings)
            && Objects.equal(activeEarnings, that.activeEarnings) && Objects
            .equal(invitedBy, that.invitedBy) && Objects.equal(friends, that.friends);
    }

    @Override public int hashCode() {
        return Objects.hashCode(totalEarnings, otpEnabled, onHoldEarnings, activeEarnings, invitedBy,
            friends);
    }

    @Override public String toString() {
        return MoreObjects.toStringHelper(this)
            .addValue(totalEarnings)
            .addValue(otpEnabled)
            .addValue(onHoldEarnings)
            .addValue(activeEarnings)
            .addValue(invitedBy)
            .addValue(friends)
            .toString();
    }
}
