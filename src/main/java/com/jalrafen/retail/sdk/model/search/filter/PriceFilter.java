/*
 * A GenericFilter whose values are a DiscountedPrice range instead of an option list.
 */
package com.jalrafen.retail.sdk.model.search.filter;

public class PriceFilter extends GenericFilter {

    private DiscountedPrice values;

    public DiscountedPrice getValues() {
        return values;
    }

}
