/*
 * Holds one referral configuration entry: the integer rewards for the referrer and the friend, the
 * event it applies to, and its display message. Equality, hashing and the string form all cover
 * the same four fields, so two entries with equal fields are interchangeable in sets and list
 * comparisons.
 */
package com.jalrafen.android.refer.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class ReferConf implements Serializable {

    public int referrer;
    public int friend;
    public String event;
    public String msg;

    public ReferConf() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ReferConf)) {
            return false;
        }

        ReferConf user = (ReferConf) o;

        // The comparison tolerates nulls, so two entries whose event or msg are both null still
        // compare equal.
        return Objects.equal(this.referrer, user.referrer)
                && Objects.equal(this.friend, user.friend)
                && Objects.equal(this.event, user.event)
                && Objects.equal(this.msg, user.msg);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(referrer, friend, event, msg);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(referrer)
                .addValue(friend)
                .addValue(event)
                .addValue(msg)
                .toString();
    }
}
