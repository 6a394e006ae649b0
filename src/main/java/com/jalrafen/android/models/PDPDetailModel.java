/*
 * A value type for one product-detail section: a heading, a description and a flag. toString,
 * hashCode and equals all use the same three fields, which keeps equals and hashCode consistent
 * for hash-based collections.
 */
package com.jalrafen.android.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class PDPDetailModel {
    public String detailHeading;
    public String detailDesc;
    public boolean dontDisplayMore;

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(detailHeading)
                .addValue(detailDesc)
                .addValue(dontDisplayMore)
                .toString();
    }

    @Override
    public int hashCode() {
        return com.google.common.base.Objects.hashCode(detailHeading, detailDesc, dontDisplayMore);
    }

    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        // instanceof also rejects null and accepts subclasses. Null headings or descriptions
        // compare equal to each other through Objects.equal.
        if (obj != null && obj instanceof PDPDetailModel) {
            PDPDetailModel other = (PDPDetailModel) obj;
            res = Objects.equal(detailHeading, other.detailHeading) &&
                    Objects.equal(detailDesc, other.detailDesc) &&
                    Objects.equal(dontDisplayMore, other.dontDisplayMore);
        }
        return res;
    }
}
