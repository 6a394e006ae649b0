/*
 * Wraps a list of variants, each a ProductGist, and bases equality, hashing and printing on that
 * one list.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Colors implements Serializable {

    private static final long serialVersionUID = 7684211015280869490L;

    public List<ProductGist> variants;


    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so an instance of a subclass never equals a Colors
        // even when the lists match.
        if ((null == o) || (getClass() != o.getClass())) return false;
        Colors colors = (Colors) o;
        // Two null lists count as equal; otherwise lists compare element by element in order, so
        // the same variants in another order are not equal.
        return Objects.equal(variants, colors.variants);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{variants});
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
        toStringHelper.addValue(variants);
        return toStringHelper.toString();
    }

    public final List<ProductGist> getVariants() {
        return variants;
    }

    /**
     * The list is stored as given, so later changes by the caller show through getVariants.
     */
    public final void setVariants(ArrayList<ProductGist> variants) {
        this.variants = variants;
    }
}
