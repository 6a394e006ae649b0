/*
 * Holds Gson-mapped store navigation settings: several string identifiers plus a list of tab
 * routes, each carrying a route name, title and url. Any field whose key is absent from the JSON
 * stays null.
 */
package com.jalrafen.android.base.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NavStoresConfig {
    @SerializedName("eventIdentifier")
    public String eventIdentifier;
    @SerializedName("resetContext")
    public String resetContext;
    @SerializedName("storeLabel")
    public String storeLabel;
    @SerializedName("defaultTabRouteName")
    public String defaultTabRouteName;
    /**
     * Gson builds one RouteIdentifiers for each object in the JSON tabRoutes array.
     */
    @SerializedName("tabRoutes")
    public List<RouteIdentifiers> tabRoutes;
    @SerializedName("themeIdentifier")
    public String themeIdentifier;

    public class RouteIdentifiers {
        @SerializedName("routeName")
        public String routeName;
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;
    }
}
