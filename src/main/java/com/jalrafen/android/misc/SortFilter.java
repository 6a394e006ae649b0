package com.jalrafen.android.misc;

import com.jalrafen.retail.sdk.model.search.filter.GenericFilter;

/**
 * A titled GenericFilter whose getCommon answers true for every instance.
 */
public class SortFilter extends GenericFilter {
    public SortFilter(String title) {
        setTitle(title);
    }

    @Override
    public Boolean getCommon() {
        return true;
    }
}
