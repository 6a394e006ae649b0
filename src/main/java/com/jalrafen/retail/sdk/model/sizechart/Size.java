/*
 * Describes one size within a scale, keeping its raw and unified forms plus the scale names;
 * scaleName and unifiedSizeValueId have no getters and take part only in equality, hashing and the
 * string form.
 */
package com.jalrafen.retail.sdk.model.sizechart;

import com.google.common.base.Objects;

public class Size {
    private String humanReadableScaleName;
    private String scaleName;
    private String size;
    private String sizeValue;
    private String unifiedSize;
    private Integer unifiedSizeValueId;

    public String getUnifiedSize() {
        return unifiedSize;
    }

    public String getSize() {
        return size;
    }

    public String getSizeValue() {
        return sizeValue;
    }

    public String getHumanReadableScaleName() {
        return humanReadableScaleName;
    }

    @Override
    public String toString() {
        // Prints unifiedSizeValueId first and names no fields, for example Size{12, M, M, 38, INT,
        // International}; null fields print as null.
        return Objects.toStringHelper(this)
                .addValue(unifiedSizeValueId)
                .addValue(unifiedSize)
                .addValue(size)
                .addValue(sizeValue)
                .addValue(scaleName)
                .addValue(humanReadableScaleName)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        if (this != obj) {
            // Equality holds only between exact Size instances, and null is rejected before the
            // cast.
            if (obj == null || getClass() != obj.getClass()) {
                result = false;
            } else {
                Size other = (Size)obj;
                // A difference in any one of the six fields makes the sizes unequal, with null
                // equal only to null; hashCode uses the same six fields, so equal sizes share a
                // hash.
                if (!Objects.equal(this.unifiedSizeValueId, other.unifiedSizeValueId) ||
                        !Objects.equal(this.unifiedSize, other.unifiedSize) ||
                        !Objects.equal(this.size, other.size) ||
                        !Objects.equal(this.sizeValue, other.sizeValue) ||
                        !Objects.equal(this.scaleName, other.scaleName) ||
                        !Objects.equal(this.humanReadableScaleName, other.humanReadableScaleName)) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                unifiedSizeValueId,
                unifiedSize,
                size,
                sizeValue,
                scaleName,
                humanReadableScaleName);
    }
}
