/*
 * Models one referral reward that links a referred friend to the referrer. Equality and hashing
 * span all six fields, so two records match only when every value, including the hold flag, is the
 * same.
 */
package com.jalrafen.android.refer.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * POJO for a referral reward between a referrer and a friend
 */
public class Friend implements Serializable {
    public String eventName;
    public String friendUserId;
    public String referrerUserId;
    public int amount;
    /**
     * Gson fills this from the JSON key timestamp, not from the field name, so renaming the Java
     * field leaves parsing unchanged.
     */
    @SerializedName("timestamp") public long rewardedOn;
    public boolean onHold;

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Friend)) {
            return false;
        }
        Friend friend = (Friend) o;
        // The int, long and boolean fields are boxed for Objects.equal, which here gives the same
        // result as comparing them with ==.
        return Objects.equal(amount, friend.amount) && Objects.equal(rewardedOn, friend.rewardedOn) && Objects
            .equal(eventName, friend.eventName) && Objects.equal(friendUserId, friend.friendUserId)
            && Objects.equal(onHold, friend.onHold) && Objects.equal(referrerUserId, friend.referrerUserId);
    }

    @Override public int hashCode() {
        return Objects.hashCode(eventName, friendUserId, referrerUserId, amount, rewardedOn, onHold);
    }

    @Override public String toString() {
        // Prints onHold before rewardedOn, which is not the declaration order.
        return MoreObjects.toStringHelper(this)
            .addValue(eventName)
            .addValue(friendUserId)
            .addValue(referrerUserId)
            .addValue(amount)
            .addValue(onHold)
            .addValue(rewardedOn)
            .toString();
    }
}
