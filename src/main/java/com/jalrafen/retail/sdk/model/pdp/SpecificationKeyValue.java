/*
 * Pairs one specification key with its list of values, and both take part in equality, hashing and
 * toString.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;

import java.util.List;

public class SpecificationKeyValue {

    public String productSpecificationKey;

    public List<String> productSpecificationValues;

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(productSpecificationKey)
                .addValue(productSpecificationValues)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {

        if (obj != null && obj instanceof SpecificationKeyValue) {
            SpecificationKeyValue specificationKeyValues = (SpecificationKeyValue) obj;
            // The values are compared as a list, so the same strings in a different order, or with
            // an extra duplicate, make the pairs unequal; ProductSpecificationEntry compares its
            // pair lists with this method.
            return (Objects.equal(productSpecificationKey, specificationKeyValues.productSpecificationKey)
                    && Objects.equal(productSpecificationValues, specificationKeyValues.productSpecificationValues));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(productSpecificationKey, productSpecificationValues);
    }
}
