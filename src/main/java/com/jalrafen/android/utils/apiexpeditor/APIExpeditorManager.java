/*
 * Singleton that, when first built, reads the expedited API list from the configuration or the
 * built-in default and adds the current home or tab page via Utility.populateExpeditedApis. It
 * then fires a layout POST for each eligible entry through a new APIExpeditor. Callers register
 * one callback per key with fetchResponse. notifyCallback removes that callback from callbackMap
 * and runs it once, either right away when the key is finished or unknown, or when the expeditor
 * reports a result. getResultMap passes through to the expeditor for the React Native side.
 */
package com.jalrafen.android.utils.apiexpeditor;

import android.text.TextUtils;

import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.react.nativemodules.LayoutEngine.LayoutExpeditedCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;


public class APIExpeditorManager {
    private final APIExpeditor apiExpeditor;
    public static final int DEFAULT_VALUE = 0;
    private static final Object  lock = new Object();
    /**
     * volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile APIExpeditorManager instance;
    /**
     * Pending callbacks, at most one per key, a later fetchResponse replacing an earlier one;
     * guarded by locking the map itself since the expeditor calls notifyCallback from OkHttp
     * threads.
     */
    private final HashMap<String, APIExpeditorCallback> callbackMap = new HashMap<>();
    public APIExpeditorManager() {
        APIExpeditor expeditor = new APIExpeditor();

        Map<String, Map<String, String>> configApis = Configurator.getConfig().expeditedAPIs;
        // populateExpeditedApis edits the map it is given, so when the configuration supplies a
        // map, that map itself is changed.
        Map<String, Map<String, String>> expeditedApiConfig = (configApis == null) ?
                Utility.defaultExpeditedApis() : configApis;
        Utility.populateExpeditedApis(expeditedApiConfig);
        for (Map.Entry<String, Map<String, String>> entry :
            expeditedApiConfig.entrySet()) {
            String key = entry.getKey();
            Map value = expeditedApiConfig.get(key);
            String source = (String) value.get("source");
            String relativeURL = (String) value.get("relativeUrl");
            // Only the string "true", in any case, turns metrics on; a missing value means off.
            boolean collectMetrics = value.get("collectMetrics") != null && ((String) value.get("collectMetrics")).equalsIgnoreCase("true");

            
            if (!TextUtils.isEmpty(source)) {
                ExpeditedRequest expeditedRequest = null;
                // Only LECoreCache entries whose key contains /v3/layout produce a request; any
                // other entry is skipped.
                if (source.equals("LECoreCache") && (!TextUtils.isEmpty(key) && key.contains("/v3/layout"))) {

                    // LE Cache would be in form of JSON stored in SharedPreference
                    // steps:
                    // get data stored in SharedPref as JSON
                    // parse with GSON
                    // extract component hashes
                    // construct request now

                    String preferenceName;
                    // The outer check already requires /v3/layout, so the shared file below is
                    // used only for pre-home keys.
                    if (key.contains("/v3/layout") && !key.contains("pre-home")) {
                        try {
                            int queryStart = key.indexOf("?");
                            // Preference file is named after the last path segment without query,
                            // e.g. "/v3/layout/shop/men?x=1" gives
                            // "com.jalrafen.android.LECoreCache.men".
                            preferenceName = "com.jalrafen.android.LECoreCache."+key.substring(key.lastIndexOf("/") + 1, (queryStart == -1) ? key.length() : queryStart);
                        } catch (Exception e) {
                            // A query holding a slash, e.g. "/v3/layout/men?r=/a", puts the
                            // substring start past its end; the exception sends it to the shared
                            // file.
                            preferenceName = "com.jalrafen.android";
                        }
                    } else {
                        preferenceName = "com.jalrafen.android";
                    }

                    // The cache entry is looked up by the full key, query included.
                    String cacheJSONString = SharedPreferenceHelper.getString(preferenceName, key, null);

                    JsonObject componentHashes = new JsonObject();
                    boolean isCacheValid = false;
                    if (cacheJSONString != null) { // data present in cache
                        Gson gson = new Gson();
                        JsonObject asJsonObject;
                        try {
                            asJsonObject = gson.fromJson(cacheJSONString, JsonObject.class);
                            if (asJsonObject != null) {

                                JsonObject cacheConfig = asJsonObject.getAsJsonObject("cacheConfig");
                                // A missing cacheConfig or ttl throws here; the catch below then
                                // leaves componentHashes empty and the request is still sent.
                                JsonElement ttl = cacheConfig.get("ttl");
                                long ttlValue = ttl.getAsLong();
                                // ttl is read as an absolute expiry in epoch milliseconds: the
                                // cache is fresh while that moment lies ahead, and zero or less
                                // counts as expired.
                                if (ttlValue > 0) {
                                    Date ttlDate = new Date(ttlValue);
                                    Date currentDate = new Date();

                                    if (ttlDate.getTime() > currentDate.getTime()) {
                                        isCacheValid = true;
                                    }
                                }

                                if (!isCacheValid) {
                                    // For an expired cache the id-to-hash pairs of the cached
                                    // components go into the request body.
                                    componentHashes = Utility.extractComponentHashes(asJsonObject);
                                } else {

                                    continue; // no request while the cached layout is still within its ttl
                                }
                            }

                        } catch (Exception e) {
                            L.logException(e);
                        }
                    }

                    try {
                        // The body takes the form {"pageUri": key, "pageContext": {"widgetHash":
                        // {id: hash, ...}}}, with widgetHash empty when there is no usable cache.
                        JsonObject params = new JsonObject();
                        params.addProperty("pageUri",key);
                        JsonObject pageDefinition = new JsonObject();
                        JsonObject widgetHashObject = componentHashes;
                        pageDefinition.add("widgetHash", widgetHashObject);

                        params.add("pageContext", pageDefinition);

                        Request.Builder builder = new Request.Builder();
                        // A null relativeUrl is concatenated as the text "null".
                        builder.url(Configurator.getConfig().baseAPIfyUrl + relativeURL);
                        builder = builder.method("POST",
                                RequestBody.create(MediaType.parse("application/json"), params.toString()));

                        Request request = builder.build();
                        expeditedRequest = new ExpeditedRequest(key, request, collectMetrics);
                    } catch (Exception e) {
                        L.logException(e);
                    }

                }

                if (expeditedRequest != null) {
                    expeditor.sendRequest(expeditedRequest);
                }
            }
        }

        this.apiExpeditor = expeditor;
        APIExpeditorCallback callback = this::notifyCallback;
        // Set after every request above has been sent, so a result arriving earlier skips
        // notifyCallback and is delivered only when fetchResponse later finds it FINISHED.
        this.apiExpeditor.setCallback(callback);
    }

    public final static APIExpeditorManager getInstance() {
        APIExpeditorManager i = instance;
        if (i == null) {
            synchronized (lock) {
                i = instance;
                if (i == null) {
                    i = new APIExpeditorManager();
                    instance = i;
                }
            }
        }
        return i;
    }

    /**
     * The callback is registered before the status is read, so a result stored between the two
     * steps is still delivered, and only once, because notifyCallback removes the entry. An
     * INPROGRESS key leaves cb waiting. An empty key is never registered, so its cb is not run.
     */
    public final void fetchResponse(String key, LayoutExpeditedCallback cb) {
        if (!TextUtils.isEmpty(key)) {
            synchronized (callbackMap) {
                callbackMap.put(key, cb);
            }
        }

        ExpeditedInfo expeditedInfo = this.apiExpeditor.getExpeditedInfo(key);
        String status = expeditedInfo.getStatus();
        APIExpeditedResponse response = expeditedInfo.getResponse();
        if (status != null && (status.equalsIgnoreCase("FINISHED") || status.equalsIgnoreCase("NA"))) {
            notifyCallback(key, status, response);
        }
    }

    public final void notifyCallback(String key, String status, APIExpeditedResponse response) {
        APIExpeditorCallback cb;
        synchronized (callbackMap) {
            // remove makes delivery one-shot: whichever of fetchResponse or the expeditor callback
            // arrives first runs cb, and cb runs outside the lock.
            cb = callbackMap.remove(key);
        }
        if (cb != null) {
            cb.onExpeditedResult(key, status, response);
        }
    }

    public final WritableNativeMap getResultMap(String key) {
         return this.apiExpeditor.getResultMap(key);
    }


}
