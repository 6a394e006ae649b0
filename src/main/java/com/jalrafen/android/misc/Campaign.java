/*
 * Value object for an install campaign, holding a referrer and a publisher id; equals, hashCode
 * and toString all use both fields, and either may be null.
 */
package com.jalrafen.android.misc;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;

public class Campaign {
    public String referrer;
    public String tunePublisherId;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof Campaign)) {
            return false;
        }

        Campaign cmp = (Campaign) obj;
        return Objects.equal(referrer, cmp.referrer)
                && Objects.equal(tunePublisherId, cmp.tunePublisherId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal campaigns share a hash; a null
        // field contributes 0.
        return Arrays.hashCode(new Object[]{referrer, tunePublisherId});
    }

    @Override
    public String toString() {
        MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
        // addValue prints values without field names, so the result looks like Campaign{ref, 42},
        // with null shown as null.
        toStringHelper.addValue(referrer);
        toStringHelper.addValue(tunePublisherId);
        return toStringHelper.toString();
    }

}
