/*
 * Groups a named size option with its list of measurements; equality and hash cover the list, name
 * and unifiedSizeValue, and the list is compared element by element through Measurement.equals.
 */
package com.jalrafen.retail.sdk.model.sizechart;

import com.google.common.base.Objects;

import java.util.ArrayList;

public class ProductOption {
    private ArrayList<Measurement> measurements;
    private String name;
    private String unifiedSizeValue;

    /**
     * Returns the field's own list, so edits made through it change this option's equals and
     * hashCode results.
     */
    public ArrayList<Measurement> getMeasurements() {
        return measurements;
    }

    @Override
    public String toString() {
        // Leaves out measurements, so two options that print the same can still be unequal.
        return Objects.toStringHelper(this)
                .addValue(name)
                .addValue(unifiedSizeValue)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        if (this != obj) {
            if (obj == null || getClass() != obj.getClass()) {
                result = false;
            } else {
                ProductOption other = (ProductOption)obj;
                if (!Objects.equal(this.measurements, other.measurements) ||
                        !Objects.equal(this.name, other.name) ||
                        !Objects.equal(this.unifiedSizeValue, other.unifiedSizeValue)) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                measurements,
                name,
                unifiedSizeValue);
    }
}
