/*
 * Lets JavaScript read and write search responses in the shared CacheHelper, converting between
 * JSON strings and Gson JsonObject values. Writes use the search cache duration read from
 * Configurator when the module is constructed.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.retail.sdk.CacheHelper;

@ReactModule(name = "SearchCacheHelperModule")
public class SearchCacheHelperModule extends ReactContextBaseJavaModule {

    /**
     * Read once in the field initializer, so a later change in Configurator does not reach this
     * module instance.
     */
    private long mSearchCacheDuration = Configurator.getInstance().searchCacheDuration;
    private CacheHelper mCacheHelper = CacheHelper.getInstance();

    public SearchCacheHelperModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return SearchCacheHelperModule.class.getSimpleName();
    }

    @ReactMethod
    public void fetchCachedSearchResponse(String key, Promise promise) {
        JsonObject cacheObject = mCacheHelper.get(key);
        // A cache miss resolves an empty string rather than null, so JavaScript sees "" on a miss.
        String ret = "";
        if (null != cacheObject) {
            ret = (new Gson()).toJson(cacheObject);
        }
        promise.resolve(ret);
    }

    @ReactMethod
    public void writeSearchResponse(String key, String searchResponse) {
        JsonObject cacheObject = (new Gson()).fromJson(searchResponse, JsonObject.class);
        // The existing entry for the key is removed first, then the parsed response is stored with
        // mSearchCacheDuration.
        mCacheHelper.remove(key);
        mCacheHelper.put(key, cacheObject, mSearchCacheDuration);
    }
}
