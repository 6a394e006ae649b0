/*
 * Holds reward amounts in two maps, one for signup and one for transactions, each keyed by friend
 * and referrer. The private getters read one role from one map. They return 0 when the map itself
 * is null, but null when the map lacks that key. Equality, hashing and printing use these four
 * derived amounts rather than the maps, so extra keys have no effect.
 */
package com.jalrafen.android.refer.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Map;

/**
 * POJO to host reward configurations for fetch invite code
 */
public class Rewards implements Serializable {
    protected Map<String, Integer> signup;
    protected Map<String, Integer> transaction;

    private Integer getSignupFriendReward() {
        // Example: a null signup map yields 0, while a signup map that has no friend key yields
        // null rather than 0.
        if (null == signup) {
            return 0;
        }
        return signup.get("friend");
    }

    private Integer getSignupReferrerReward() {
        if (null == signup) {
            return 0;
        }
        return signup.get("referrer");
    }

    private Integer getTransactionFriendReward() {
        if (null == transaction) {
            return 0;
        }
        return transaction.get("friend");
    }

    /** The form the contact-access half card calls: the referrer's reward on the friend's order. */
    public Integer getTransactionRewardForReferrer() {
        // Delegates to the private getter, so a null transaction map gives 0 and a transaction map
        // without a referrer key gives null.
        return getTransactionReferrerReward();
    }

    private Integer getTransactionReferrerReward() {
        if (null == transaction) {
            return 0;
        }
        return transaction.get("referrer");
    }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Rewards)) {
            return false;
        }
        Rewards rewards = (Rewards) o;
        // Because derived amounts are compared, a null signup map equals a signup map of friend 0
        // and referrer 0, but not an empty map, whose lookups give null.
        return Objects.equal(getSignupFriendReward(), rewards.getSignupFriendReward()) && Objects
            .equal(getSignupReferrerReward(), rewards.getSignupReferrerReward()) && Objects
            .equal(getTransactionFriendReward(), rewards.getTransactionFriendReward()) && Objects
            .equal(getTransactionReferrerReward(), rewards.getTransactionReferrerReward());
    }

    @Override public int hashCode() {
        return Objects.hashCode(getSignupFriendReward(), getSignupReferrerReward(),
            getTransactionFriendReward(), getTransactionReferrerReward());
    }

    @Override public String toString() {
        return MoreObjects.toStringHelper(this)
            .addValue(
                getSignupFriendReward())
            .addValue(
                getSignupReferrerReward())
            .addValue(
                getTransactionFriendReward())
            .addValue(
                getTransactionReferrerReward())
            .toString();
    }
}
