/*
 * Holds one size-chart measurement as four nullable fields, with value equality over all four and
 * a compact string form; type has no getter and is reached only through equals, hashCode and
 * toString.
 */
package com.jalrafen.retail.sdk.model.sizechart;

import com.google.common.base.Objects;

public class Measurement {
    private String facet;
    private String type;
    private String unit;
    private Double value;


    public String getFacet() {
        return facet;
    }

    public Double getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        // addValue prints values without field names and prints nulls as null, giving output such
        // as Measurement{chest, body, cm, 40.5}.
        return Objects.toStringHelper(this)
                .addValue(facet)
                .addValue(type)
                .addValue(unit)
                .addValue(value)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        if (this != obj) {
            // The getClass check means a subclass instance never equals a plain Measurement, and
            // null is rejected before the cast.
            if (obj == null || getClass() != obj.getClass()) {
                result = false;
            } else {
                Measurement other = (Measurement)obj;
                // value is a Double, so Double.equals applies: two NaN values match, while 0.0 and
                // -0.0 do not.
                if (!Objects.equal(this.facet, other.facet) ||
                        !Objects.equal(this.type, other.type) ||
                        !Objects.equal(this.value, other.value) ||
                        !Objects.equal(this.unit, other.unit)) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                facet,
                type,
                value,
                unit);
    }
}
