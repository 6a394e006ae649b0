/*
 * Serializable pair of origin and issue ID with value-based equality, so instances with equal
 * fields, nulls included, compare equal and hash alike. toString prints both values without field
 * names.
 */
package com.jalrafen.android.notificationcenter;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Arrays;

public class Data implements Serializable {

    /**
     * Fixed so that serialized forms stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -747741730878414308L;

    public String origin;

    public String issue_id;


    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Data)) {
            return false;
        }

        Data data = (Data) o;

        // Objects.equal treats two nulls as equal, so two empty instances are equal.
        return Objects.equal(this.origin, data.origin)
                && Objects.equal(this.issue_id, data.issue_id);
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, which keeps hashCode consistent with
        // equals.
        return Arrays.hashCode(new Object[]{
                this.origin, this.issue_id
        });
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper printer = MoreObjects.toStringHelper(this);
        printer.addValue(origin);
        printer.addValue(issue_id);
        return printer.toString();
    }


}
