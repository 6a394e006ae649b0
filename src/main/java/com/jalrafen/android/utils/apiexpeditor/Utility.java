/*
 * Static helpers for the expedited layout calls: deciding which page keys to fetch early and
 * pulling component hashes out of a cached layout. populateExpeditedApis edits the given map in
 * place, dropping every /v3/layout/feed key and adding one LECoreCache entry for the page chosen
 * from the home tab state and the nav store config. APIExpeditorManager and getAppStoreContextUris
 * both run it over the configured or default map. extractComponentHashes feeds each component
 * array of the cached JSON to addHashes.
 */
package com.jalrafen.android.utils.apiexpeditor;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.NavStoresConfig;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;

import unnamed.ConcatHelper;

public class Utility {
    /**
     * Adds one id-to-hash pair per element, a later duplicate id replacing the earlier one; an
     * element that is not an object, or lacks id or hash, throws, and extractComponentHashes
     * catches that, keeping the pairs added so far.
     */
    public static void addHashes(JsonArray array, JsonObject hashmap) throws Exception {
        for (int i=0; i<array.size(); i++) {
            JsonObject object = (JsonObject) array.get(i);
            if (object != null &&
                    object.get("hash").getAsString() != null &&
                    object.get("id").getAsString() != null) {
                hashmap.addProperty(object.get("id").getAsString(), object.get("hash").getAsString());
            }
        }
    }

    /**
     * E.g.
     * {"layout":{"components":[{"id":"a","hash":"h1"}]},"pageLevelComponents":{"headers":[{"id":"b","hash":"h2"}]}}
     * gives {"a":"h1","b":"h2"}; absent sections are skipped, and a failure in any array ends the
     * whole scan.
     */
    public static JsonObject extractComponentHashes(JsonObject asJsonObject) {
        JsonObject hashMap = new JsonObject();
        try {
            JsonObject layoutObject = asJsonObject.getAsJsonObject("layout");
            if (layoutObject != null) {
                JsonArray componentsArray = layoutObject.getAsJsonArray("components");
                if (componentsArray != null) {
                    addHashes(componentsArray, hashMap);
                }
            }
            JsonObject pageLevelComponentsObject = asJsonObject.getAsJsonObject("pageLevelComponents");
            if (pageLevelComponentsObject != null) {
                JsonArray headers = pageLevelComponentsObject.getAsJsonArray("headers");
                if (headers != null) {
                    addHashes(headers, hashMap);
                }
                JsonArray footers = pageLevelComponentsObject.getAsJsonArray("footers");
                if (footers != null) {
                    addHashes(footers, hashMap);
                }
                JsonArray staleIndicator = pageLevelComponentsObject.getAsJsonArray("staleIndicator");
                if (staleIndicator != null) {
                    addHashes(staleIndicator, hashMap);
                }

                JsonArray floatingComponents = pageLevelComponentsObject.getAsJsonArray("floatingComponents");
                if (floatingComponents != null) {
                    addHashes(floatingComponents, hashMap);
                }
            }
        } catch (Exception e) {
            L.logException(e);
        }
        return hashMap;
    }

    /**
     * Takes the stored HOMEPAGE_PREFERENCE_ROUTE, or else the configured app bar URL, or else
     * "/feed/fashion?context=Fashion", and passes it with "/v3/layout" to ConcatHelper.concat.
     */
    public static String getHomeRoute() {
        String appBarDefaultUrl = Configurator.getConfig().appBarDefaultUrl;
        String apiHomeRoute = (appBarDefaultUrl == null) ? "/feed/fashion?context=Fashion" : appBarDefaultUrl;
        return ConcatHelper.concat(new StringBuilder(), "/v3/layout",
                SharedPreferenceHelper.getString("com.jalrafen.android",
                        "HOMEPAGE_PREFERENCE_ROUTE", apiHomeRoute)
        );
    }

    /**
     * Has no collectMetrics entry, so the manager never records network time for pages added this
     * way.
     */
    public static HashMap createApiConfig(String url) {
        HashMap apiConfig = new HashMap();
        apiConfig.put("source", "LECoreCache");
        apiConfig.put("relativeUrl", url);
        return apiConfig;
    }

    /**
     * Used when the configuration has no expeditedAPIs; its one key contains /v3/layout/feed, so
     * populateExpeditedApis removes it and the map then holds only the page that method adds.
     */
    public static HashMap defaultExpeditedApis() {
        String key = "/v3/layout/feed/home";
        Map apiConfig = new HashMap();
        apiConfig.put("source", "LECoreCache");
        apiConfig.put("relativeUrl", key);
        apiConfig.put("collectMetrics", "true");

        HashMap defaultApis = new HashMap();
        defaultApis.put(key, apiConfig);

        return defaultApis;
    }
    public static void populateExpeditedApis(Map expeditedApiConfig)  {
        String tabRoute = U.getHomeTabRoute(); // tab route or no preference for default route
        String apiUrl = null;
        boolean isNavStoreTab = false;
        NavStoresConfig navTabConfig = null;

        Set<String> keys = expeditedApiConfig.keySet();
        // Removed through the key set itself, so any map type allows it while iterating.
        keys.removeIf(key -> key.contains("/v3/layout/feed"));

        // "no-context" takes the home route, "not-determined" or a pre-home state takes pre-home,
        // a tab found in the nav store config takes that tab's default route, and every other case
        // takes the home route.
        if (tabRoute.equals("no-context")) {
            apiUrl = getHomeRoute();
        } else if (tabRoute.equals("not-determined") || U.shouldShowPreHome()){
            apiUrl = "/v3/layout/shop/pre-home";
        } else if (!Configurator.getConfig().navStoresConfig.isEmpty()){
            navTabConfig = Configurator.getConfig().navStoresConfig.get(tabRoute);
            if (navTabConfig != null) {
                isNavStoreTab = true;
                String tabRouteForApi = "";
                for (NavStoresConfig.RouteIdentifiers route :
                        navTabConfig.tabRoutes) {
                    if (Objects.equals(route.routeName, navTabConfig.defaultTabRouteName)) {
                        tabRouteForApi = route.url;
                        break;
                    }
                }
                // A default route of "/feed", or no route matching the default name, falls back to
                // the home route; otherwise e.g. "/shop/men" becomes "/v3/layout/shop/men".
                if ((tabRouteForApi.equals("/feed") || tabRouteForApi.equals(""))) {
                    apiUrl = getHomeRoute();
                } else {
                    apiUrl = "/v3/layout".concat(tabRouteForApi);
                }
            } else {
                apiUrl = getHomeRoute();
            }
        }
        else {

            apiUrl = getHomeRoute();
        }

        if (isNavStoreTab) {
            try {
                // For a nav store tab any query is replaced by context set to the tab's
                // eventIdentifier, e.g. "/v3/layout/shop/men?x=1" with "Men" gives
                // "/v3/layout/shop/men?context=Men"; if that throws, the plain apiUrl is used
                // instead.
                Uri.Builder builder = Uri.parse(apiUrl).buildUpon();
                builder.clearQuery();
                String deeplink = builder.appendQueryParameter("context", navTabConfig.eventIdentifier).build().toString();

                expeditedApiConfig.put(deeplink, createApiConfig(deeplink));
            } catch (Exception e) {

                expeditedApiConfig.put(apiUrl, createApiConfig(apiUrl));
            }

        } else {

            expeditedApiConfig.put(apiUrl, createApiConfig(apiUrl));
        }
    }

    /**
     * The relative urls of the APIs expedited at start, e.g. "/v3/layout/feed/home", so React
     * knows which first calls are already under way.
     */
    public static JSONArray getAppStoreContextUris() {
        Map<String, Map<String, String>> configApis = Configurator.getConfig().expeditedAPIs;
        // A copy is populated, so this call does not edit the configuration's own map; the
        // returned array holds the map's keys.
        Map expeditedApiConfig = new HashMap(configApis == null ? defaultExpeditedApis() : configApis);
        populateExpeditedApis(expeditedApiConfig);
        JSONArray uris = new JSONArray();
        for (Object key : expeditedApiConfig.keySet()) {
            uris.put(key);
        }
        return uris;
    }
}
