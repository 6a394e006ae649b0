/*
 * Carries a string of style ids for visual matching; Gson reads and writes the field under the
 * JSON name "styleIds". Equality and hashing depend only on that string.
 */
package com.jalrafen.retail.sdk.network.dto.search;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VisualSearchDTO implements Serializable {
    /**
     * The wire name comes from this annotation, not the field name, so renaming the field leaves
     * the JSON unchanged while editing the annotation changes the JSON key.
     */
    @SerializedName("styleIds")
    private String visuallyMatchingStyleIds;

    public VisualSearchDTO(String styleIds) {
        this.visuallyMatchingStyleIds = styleIds;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("visuallyMatchingStyleIds", visuallyMatchingStyleIds)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so a subclass instance never equals a VisualSearchDTO, unlike
        // the instanceof checks in FilterDTO and SearchSort.
        if (o == null || getClass() != o.getClass()) return false;
        VisualSearchDTO that = (VisualSearchDTO) o;
        return Objects.equal(visuallyMatchingStyleIds, that.visuallyMatchingStyleIds);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(visuallyMatchingStyleIds);
    }
}
