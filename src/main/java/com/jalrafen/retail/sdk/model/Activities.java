/*
 * Wraps one Like value for serialization. Equality, hash and string form all come from that single
 * field, so two instances match exactly when their likes match, including when both are null.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class Activities implements Serializable {

    public Like like;

    @Override
    public int hashCode() {
        return Objects.hashCode(like);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        // An instanceof check, not getClass, so a subclass instance can equal a plain Activities.
        if (!(obj instanceof Activities))
            return false;
        Activities other = (Activities) obj;
        return Objects.equal(like, other.like);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(like).toString();
    }

}
