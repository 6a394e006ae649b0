/*
 * Maps a facet key to a short filter-type name, comparing case-insensitively, and returns any key
 * it does not match unchanged.
 */
package com.jalrafen.retail.sdk.service.search.utils;

public class FiltersUtils {

    public static String filterTypeFromKey(String key) {
        // Keys are compared ignoring case, so "BRANDS_FILTER_FACET" returns "brand". A null key
        // throws NullPointerException because equalsIgnoreCase is called on it.
        if (key.equalsIgnoreCase("brands_filter_facet"))
            return "brand";
        else if (key.equalsIgnoreCase("brands_filter_facet"))
            return "brands";
        else if (key.equalsIgnoreCase("global_attr_article_type_facet"))
            return "categories";
        else if (key.equalsIgnoreCase("colour_family_list"))
            return "color";
        else if (key.equalsIgnoreCase("colour_family_list"))
            return "colour";
        else if (key.equalsIgnoreCase("global_attr_gender_string"))
            return "gender";
        else if (key.equalsIgnoreCase("discount_percentage"))
            return "discount";
        else if (key.equalsIgnoreCase("discounted_price"))
            return "price";
        else if (key.equalsIgnoreCase("count_options_availbale"))
            return "count";
        else if (key.equalsIgnoreCase("Collar_article_attr"))
            return "collar";
        else
            return key;
    }
}
