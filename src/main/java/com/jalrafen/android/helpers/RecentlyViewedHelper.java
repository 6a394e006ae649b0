/*
 * Keeps up to 15 recently viewed products as a JSON array in shared preferences, through a lazily
 * created singleton whose methods are all synchronized. Every public read or write first reloads
 * the list from preferences, so the stored JSON is the source of truth. Additions are deduplicated
 * by style id, drop the oldest entry when the list is full, and are written straight back.
 */
package com.jalrafen.android.helpers;

import com.google.gson.Gson;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.helpers.model.RecentlyViewedProductGist;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class RecentlyViewedHelper {

    /**
     * With 15 entries stored, adding a new product removes the entry at index 0, the oldest,
     * before appending.
     */
    private static final int RECENTLY_VIEWED_COUNT = 15;
    private static RecentlyViewedHelper sharedInstance;

    public Gson gson = new Gson();

    // SharedPreferences keys
    public final static String PDP_RECENTLY_VIEWED = "recents";

    // All recently viewed products
    private List<RecentlyViewedProductGist> recentlyViewedList;

    private RecentlyViewedHelper() {
        recentlyViewedList = new ArrayList<>(RECENTLY_VIEWED_COUNT);
        loadRecentlyViewed();
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized RecentlyViewedHelper getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new RecentlyViewedHelper();
        }

        return sharedInstance;
    }

    /** The recently viewed products as stored (the forum's product picker lists them). */
    public synchronized final List<RecentlyViewedProductGist> recentlyViewed() {
        // Clearing first matters because loadRecentlyViewed appends; without it every entry would
        // be duplicated.
        recentlyViewedList.clear();
        loadRecentlyViewed();
        // Returns a copy, so callers cannot change the internal list.
        return new ArrayList<>(recentlyViewedList);
    }

    public synchronized final void addRecentlyViewed(ProductGist productGist) {
        if (productGist == null) {
            return;
        }

        // Sync with SharedPreferences
        recentlyViewedList.clear();
        loadRecentlyViewed();

        RecentlyViewedProductGist recentlyViewedProductGist = new RecentlyViewedProductGist(productGist);
        // A product already present is neither added again nor moved to the end, so the order
        // follows first view, not latest.
        final boolean contained = containsProduct(recentlyViewedProductGist);
        //already exists 
        if (contained){
            return;
        }
        if (recentlyViewedList.size() >= RECENTLY_VIEWED_COUNT) {
            recentlyViewedList.remove(0);
        }

        recentlyViewedList.add(recentlyViewedProductGist);

        saveRecentlyViewed();
    }

    private synchronized boolean containsProduct(final RecentlyViewedProductGist recentlyViewedProductGist){

       return CollectionUtils.exists(recentlyViewedList, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                // Style ids are compared by their string forms, ignoring case.
                return (((RecentlyViewedProductGist)object).styleId.toString().equalsIgnoreCase(recentlyViewedProductGist.styleId.toString()));
            }
        });
    }

    private synchronized void saveRecentlyViewed() {
        // Written as a JSON array of the list's elements, under the PDP_RECENTLY_VIEWED store and
        // the key recents.
        SharedPreferenceHelper.putString("PDP_RECENTLY_VIEWED", PDP_RECENTLY_VIEWED, gson.toJson(recentlyViewedList.toArray()));
    }

    private synchronized void loadRecentlyViewed() {
        String productsSetString = SharedPreferenceHelper.getString("PDP_RECENTLY_VIEWED", PDP_RECENTLY_VIEWED, "");

        // Gson parses the empty default string to null, so nothing is added when no list is stored
        // yet.
        RecentlyViewedProductGist[] recentlyViewedProductGists = gson.fromJson(productsSetString, RecentlyViewedProductGist[].class);
        if (recentlyViewedProductGists != null && recentlyViewedProductGists.length > 0) {
            recentlyViewedList.addAll(Arrays.asList(recentlyViewedProductGists));

        }
        if (recentlyViewedList == null)
            recentlyViewedList = new ArrayList<>(RECENTLY_VIEWED_COUNT);
    }
}
