/*
 * Swaps a search term for a configured replacement by looking up its lower-cased form in
 * Configurator's searchOverrides map, returning the term as given when it is empty, no map is set,
 * or no entry exists.
 */
package com.jalrafen.android.urlmatcher;

import com.jalrafen.android.base.config.Configurator;

import org.apache.commons.lang3.StringUtils;

import java.util.Locale;

public class SearchOverrides {
    public static String getSearchOverride(String searchString) {
        if (StringUtils.isNotEmpty(searchString) && Configurator.getInstance().searchOverrides != null) {
            String override = Configurator.getInstance().searchOverrides.get(searchString.toLowerCase(Locale.ROOT));
            if (override != null) {
                return override;
            }
        }
        return searchString;
    }
}
