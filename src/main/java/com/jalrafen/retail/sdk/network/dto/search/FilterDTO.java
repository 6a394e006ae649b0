/*
 * Search filter pairing a key with a value, plus an action field that starts as "add" and has no
 * setter. Equality, hashing and the string form all cover action, key and value, so two filters
 * match only when all three match, with null counting as equal to null.
 */
package com.jalrafen.retail.sdk.network.dto.search;

import com.google.common.base.Objects;

import java.io.Serializable;

public class FilterDTO implements Serializable {
    /**
     * No constructor or setter changes this, so every instance built by this class carries "add",
     * and it still takes part in equals and hashCode.
     */
    private String action = "add";
    private String key;
    private String value;

    public FilterDTO(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }


    @Override
    public String toString() {
        return Objects.toStringHelper(this).addValue(action).addValue(key).addValue(value).toString();
    }



    @Override
    public int hashCode() {
        return Objects.hashCode(action, key, value);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // The instanceof check lets subclass instances compare equal, and a null argument gives
        // false.
        if (obj != null && obj instanceof FilterDTO) {
            FilterDTO filter = (FilterDTO)obj;

            if (Objects.equal(this.action, filter.action) &&
                    Objects.equal(this.key, filter.key) &&
                    Objects.equal(this.value, filter.value)) {
                result = true;
            }
        }
        return result;
    }
}
