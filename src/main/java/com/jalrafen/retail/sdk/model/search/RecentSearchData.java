/*
 * Immutable record of one recent search; the two-argument constructor passes a null locale.
 */
package com.jalrafen.retail.sdk.model.search;

public class RecentSearchData {
    public final String name;
    public final String action;
    public final String iconUrl;
    public final String locale;

    public RecentSearchData(String name, String action) {
        this(name, action, null);
    }

    public RecentSearchData(String name, String action, String locale) {
        this.name = name;
        this.action = action;
        // iconUrl is null from every constructor, as no parameter supplies it.
        this.iconUrl = null;
        this.locale = locale;
    }
}
