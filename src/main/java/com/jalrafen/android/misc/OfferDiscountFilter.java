/*
 * A GenericFilter whose title is set at construction and whose getCommon always returns true.
 */
package com.jalrafen.android.misc;

import com.jalrafen.retail.sdk.model.search.filter.GenericFilter;

public class OfferDiscountFilter extends GenericFilter {
    public OfferDiscountFilter(String title) {
        setTitle(title);
    }

    @Override
    public Boolean getCommon() {
        return true;
    }
}
