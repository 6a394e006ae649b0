/*
 * Wraps a list of SpecificationKeyValue pairs, and equality, hashing and toString all delegate to
 * that one list.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;

import java.util.List;

public class ProductSpecificationEntry {
    public List<SpecificationKeyValue> specificationKeyValues;

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(specificationKeyValues)

                .toString();
    }

    @Override
    public boolean equals(Object obj) {

        if (obj != null && obj instanceof ProductSpecificationEntry) {
            ProductSpecificationEntry productSpecificationEntry = (ProductSpecificationEntry) obj;
            // List equality depends on order, so the same pairs in a different order make two
            // entries unequal; a null list equals only another null list.
            return (Objects.equal(specificationKeyValues, productSpecificationEntry.specificationKeyValues));
        }
        return false;
    }


    @Override
    public int hashCode() {
        return Objects.hashCode(specificationKeyValues);
    }
}
