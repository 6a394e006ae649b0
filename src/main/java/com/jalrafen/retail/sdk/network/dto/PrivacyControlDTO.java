/*
 * Holds a single integer privacy level, with value equality on it.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.Objects;

public class PrivacyControlDTO {
    /**
     * No constructor sets it, so it stays null until assigned, and equals treats two null levels
     * as equal.
     */
    public Integer pLevel;

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(pLevel)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (null != obj && obj instanceof PrivacyControlDTO) {
            PrivacyControlDTO other = (PrivacyControlDTO)obj;
            result = Objects.equal(this.pLevel, other.pLevel);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(pLevel);
    }
}
