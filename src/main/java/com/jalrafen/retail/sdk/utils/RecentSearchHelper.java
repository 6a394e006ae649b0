/*
 * Converts a list of recent searches to and from JSON with Gson, using a TypeToken so that parsing
 * still knows the element type RecentSearchData despite generic erasure.
 */
package com.jalrafen.retail.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.retail.sdk.model.search.RecentSearchData;

import java.lang.reflect.Type;
import java.util.List;

public class RecentSearchHelper {
    public static String serializeRecentSearches(List<RecentSearchData> recentSearchData) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<RecentSearchData>>() {
        }.getType();
        return gson.toJson(recentSearchData, listType);
    }
    public static List<RecentSearchData> parseRecentSearches(String serializedrecentSearches) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<RecentSearchData>>() {
        }.getType();
        // Gson returns null for null or empty input, so callers get null rather than an empty
        // list.
        return gson.fromJson(serializedrecentSearches, listType);
    }
}
