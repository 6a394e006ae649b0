/*
 * Exposes a layout page loader to React Native JavaScript. getLEPage and getLEPageJsi parse a JSON
 * string into a map and pass it to getLEPageFromCore. That method reads the request fields with
 * defaults, checks that a cache key, a request and a uri exist, then calls
 * CommonDatabaseModule.loadPage with success, error and pre-promise callbacks. The static on*
 * methods format page results and errors for the JS callbacks and post pre-promise data on RxBus.
 * The isJsi flag, carried from the entry point to the callback, picks a plain Map for JSI callers
 * and a bridge map for everyone else.
 */
package com.jalrafen.android.react.nativemodules.LayoutEngine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.CallInvokerHolderImpl;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.android.commons.utils.GsonSerialiser;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.layoutenginedb.CommonDatabaseModule;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import unnamed.LEPageErrorCallback;
import unnamed.LEPageSuccessCallback;
import unnamed.LEPrePromiseCallback;

@ReactModule(name = LayoutEngineModule.NAME)
public class LayoutEngineModule extends ReactContextBaseJavaModule {
    /**
     * The module is registered under this name, and JavaScript looks it up by this string.
     */
    public static final String NAME = "LayoutEngineModule";

    public LayoutEngineModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * Convert page data and metadata to map type which can be resolved by react native bridge
     */
    private WritableNativeMap bridgePageData(
        @Nullable String page,
        boolean isStaled,
        boolean isCachedResponse,
        boolean retainWhileRefreshing,
        String cacheKey,
        String uuid
    ) {
        // The defaults keep every key present. A null page becomes {} and a null cacheKey or uuid
        // becomes an empty string, so a null page with cacheKey k gives page {}, cacheKey k and
        // uuid empty, plus the three flags.
        WritableNativeMap res = new WritableNativeMap();
        res.putString("page", page != null ? page : "{}");
        res.putBoolean("isStaled", isStaled);
        res.putBoolean("isCachedResponse", isCachedResponse);
        res.putBoolean("retainWhileRefreshing", retainWhileRefreshing);
        res.putString("cacheKey", cacheKey != null ? cacheKey : "");
        res.putString("uuid", uuid != null ? uuid : "");
        return res;
    }

    /**
     * The Boolean arguments are unboxed on the way into bridgePageData, so a null flag throws
     * NullPointerException.
     */
    private Unit handlePrePromise(String pageCacheKey, String uuid, @Nullable String page, Boolean isStaled, Boolean isCachedResponse, Boolean retainWhileRefreshing) {
        WritableNativeMap data = bridgePageData(
            page,
            isStaled,
            isCachedResponse,
            retainWhileRefreshing,
            pageCacheKey,
            uuid
        );
        // Pre-promise data reaches RxBus subscribers of this event name instead of a JS callback,
        // and the method returns null as its Unit result.
        GenericEvent event = new GenericEvent("LECoreDBPrePromise");
        event.data = data;
        RxBus.getInstance().post(event);
        return null;
    }

    private Unit handlePageSuccess(String uri, Callback callback, String pageCacheKey, String uuid, boolean isJsi, @Nullable String page, Boolean isStaled, Boolean isCachedResponse, Boolean retainWhileRefreshing) {
        // Success is tracked against the uri before the callback is invoked with the formatted
        // page map.
        LEDBPerfTracker.INSTANCE.trackRequestSuccess(uri);
        callback.invoke(serialisedResult(
            processSuccessResponse(
                page,
                isStaled,
                isCachedResponse,
                retainWhileRefreshing,
                pageCacheKey,
                uuid
            ),
            isJsi
        ));
        return null;
    }

    private Unit handlePageError(String uri, Callback callback, boolean isJsi, @Nullable String errorCode, @Nullable String message) {
        // Failure is tracked the same way, and the code and message are passed on as given, nulls
        // included.
        LEDBPerfTracker.INSTANCE.trackRequestFailure(uri);
        callback.invoke(serialisedResult(processErrorResponse(errorCode, message), isJsi));
        return null;
    }

    private Map<String, Object> processErrorResponse(@Nullable String code, @Nullable String message) {
        // HashMap keeps a null code or message as an entry, so the error map always has both keys.
        HashMap<String, Object> res = new HashMap<>();
        res.put("code", code);
        res.put("message", message);
        return res;
    }

    private Map<String, Object> processSuccessResponse(@Nullable String page, boolean isStaled, boolean isCachedResponse, boolean retainWhileRefreshing, String pageCacheKey, String uuid) {
        // Uses the same keys and defaults as bridgePageData, but as a plain Map so
        // serialisedResult can hand it to JSI callers unchanged.
        Map<String, Object> res = new HashMap<>();
        res.put("page", page != null ? page : "{}");
        res.put("isStaled", isStaled);
        res.put("isCachedResponse", isCachedResponse);
        res.put("retainWhileRefreshing", retainWhileRefreshing);
        res.put("cacheKey", pageCacheKey != null ? pageCacheKey : "");
        res.put("uuid", uuid != null ? uuid : "");
        return res;
    }

    /**
     * Defensive extraction of request data ensuring nullSafety.
     */
    @SuppressWarnings("unchecked")
    private <T> T safeReadableMapExtract(ReadableMap requestData, String key, T defaultValue, ReadableMapAPICall<?> extractor) {
        // A missing key and an explicit null both give the default; for example, a request with no
        // pageNumber gets 1.
        if (!requestData.hasKey(key) || requestData.getType(key) == ReadableType.Null) {
            return defaultValue;
        }

        // The extractor must be a ReadableMapCall. Its id picks the typed getter, and its own map
        // is read rather than requestData, so callers pass the same map to both. Ids 0 to 6 are
        // the listed fields, and any other id reads a nested map. The unchecked cast to T fails
        // only when the caller assigns the result, for example an Integer into a String.
        switch (((ReadableMapCall) extractor).id) {
            case 0: return (T) extractCacheKey(((ReadableMapCall) extractor).map, key);
            case 1: return (T) extractPageContextCacheKey(((ReadableMapCall) extractor).map, key);
            case 2: return (T) extractForceFetch(((ReadableMapCall) extractor).map, key);
            case 3: return (T) extractIsBackNavigation(((ReadableMapCall) extractor).map, key);
            case 4: return (T) extractParentPageUri(((ReadableMapCall) extractor).map, key);
            case 5: return (T) extractPageNumber(((ReadableMapCall) extractor).map, key);
            case 6: return (T) extractUuid(((ReadableMapCall) extractor).map, key);
            default: return (T) extractRequest(((ReadableMapCall) extractor).map, key);
        }
    }

    /**
     * Implemented in the ledb library that installJsiBinding loads just before calling it.
     */
    private native void nativeInstall(long jsCtx, CallInvokerHolderImpl jsCallInvokerHolder);

    /**
     * A blocking synchronous method, so JS gets true or false directly. Any Exception during
     * library load or install returns false. An UnsatisfiedLinkError also returns false.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean installJsiBinding() {
        try {
            // Must come before nativeInstall, because the native implementation lives in this
            // library.
            System.loadLibrary("ledb");
            ReactContext context = getReactApplicationContext();
            // Passes the raw JS context pointer and the JS call invoker holder to the native side.
            this
                .nativeInstall(
                    context.getJavaScriptContextHolder().get(),
                    (CallInvokerHolderImpl) context.getCatalystInstance().getJSCallInvokerHolder()
                );
            return true;
        } catch (Exception | UnsatisfiedLinkError ignored) {

        }
        return false;
    }

    @ReactMethod
    public void getLEPage(String inputParam, Callback callback, Callback errorCallback) {
        // Gson turns the JSON string into a HashMap, and Arguments.makeNativeMap converts it to a
        // ReadableMap for the shared path. Passing isJsi false makes the results WritableNativeMap
        // values.
        Map<String, Object> mapData = (Map<String, Object>) GsonSerialiser.getGson().fromJson(
            inputParam,
            (new TypeToken<HashMap<String, Object>>() {})
                .getType()
        );
        getLEPageFromCore(Arguments.makeNativeMap((HashMap<String, Object>) mapData), callback, errorCallback, false);
    }

    /**
     * A null requestData returns without calling either callback, so the JS side gets no answer.
     */
    public void getLEPageFromCore(@Nullable ReadableMap requestData, Callback callback, Callback errorCallback, boolean isJsi) {
        if (requestData != null) {
            // Each field falls back to its default when it is absent or null: forceFetch and
            // isBackNavigation become false, pageNumber becomes 1, and the strings and the request
            // map become null. The parentPageUri value is passed on as the parent page cache key.
            String pageCacheKey = safeReadableMapExtract(requestData, "cacheKey", null, new ReadableMapCall(0, requestData));
            String contextCacheKey = safeReadableMapExtract(requestData, "pageContextCacheKey", null, new ReadableMapCall(1, requestData));
            boolean forceFetch = safeReadableMapExtract(requestData, "forceFetch", false, new ReadableMapCall(2, requestData));
            boolean isBackNavigation = safeReadableMapExtract(requestData, "isBackNavigation", false, new ReadableMapCall(3, requestData));
            String parentPageCacheKey = safeReadableMapExtract(requestData, "parentPageUri", null, new ReadableMapCall(4, requestData));
            int pageNumber = safeReadableMapExtract(requestData, "pageNumber", 1, new ReadableMapCall(5, requestData));
            String uuid = safeReadableMapExtract(requestData, "uuid", null, new ReadableMapCall(6, requestData));
            ReadableMap rqData = safeReadableMapExtract(requestData, "request", null, new ReadableMapCall(7, requestData));
            // toHashMap gives plain Java values, so headers and body must be maps or the casts
            // below throw ClassCastException.
            Map<String, Object> request = rqData != null ? rqData.toHashMap() : null;
            Map<String, Object> headers = null;
            Map<String, Object> body = null;
            String uri = null;
            if (request != null) {
                uri = (String) request.get("uri");
                headers = (Map<String, Object>) request.get("headers");
                body = (Map<String, Object>) request.get("body");
            }
            // A load needs a cache key, a request and a uri inside that request. Missing any of
            // them, for example a request with no uri, sends code 0 and message Invalid Request to
            // the error callback.
            if (pageCacheKey != null && request != null && uri != null) {
                // Tracking starts only once the request has passed the checks above.
                LEDBPerfTracker.INSTANCE.trackRequestStart(uri);
                CommonDatabaseModule.INSTANCE
                    .loadPage(
                        pageCacheKey,
                        contextCacheKey,
                        uri,
                        parentPageCacheKey,
                        isBackNavigation,
                        forceFetch,
                        headers,
                        body,
                        pageNumber,
                        new LEPageSuccessCallback(callback, this, uri, pageCacheKey, uuid, isJsi),
                        new LEPageErrorCallback(this, uri, errorCallback, isJsi),
                        new LEPrePromiseCallback(this, pageCacheKey, uuid)
                    );
            } else {
                Object errorResult = serialisedResult(processErrorResponse("0", "Invalid Request"), isJsi);
                errorCallback.invoke(errorResult);
            }
        }
    }

    /**
     * Typed getters used by safeReadableMapExtract, called only after it has checked that the key
     * exists and is not null.
     */
    private static String extractCacheKey(ReadableMap requestData, String key) {
        return requestData.getString(key);
    }

    private static String extractPageContextCacheKey(ReadableMap requestData, String key) {
        return requestData.getString(key);
    }

    private static Boolean extractForceFetch(ReadableMap requestData, String key) {
        return requestData.getBoolean(key);
    }

    private static Boolean extractIsBackNavigation(ReadableMap requestData, String key) {
        return requestData.getBoolean(key);
    }

    private static String extractParentPageUri(ReadableMap requestData, String key) {
        return requestData.getString(key);
    }

    private static Integer extractPageNumber(ReadableMap requestData, String key) {
        return requestData.getInt(key);
    }

    private static String extractUuid(ReadableMap requestData, String key) {
        return requestData.getString(key);
    }

    private static ReadableMap extractRequest(ReadableMap requestData, String key) {
        return requestData.getMap(key);
    }

    @ReactMethod
    public void getLEPageJsi(String inputParam, Callback callback, Callback errorCallback) {
        // Same as getLEPage except that isJsi is true, so results reach the callbacks as plain
        // Maps.
        Map<String, Object> mapData = GsonSerialiser.getGson().fromJson(inputParam, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        getLEPageFromCore(Arguments.makeNativeMap((HashMap<String, Object>) mapData), callback, errorCallback, true);
    }

    private Object serialisedResult(Map data, boolean isJsi) {
        // JSI callers get the Map itself, while bridge callers get a WritableNativeMap built from
        // it.
        return isJsi ? ((Object) data) : Arguments.makeNativeMap(data);
    }

    // Entry points used by the page load callbacks
    public static Unit onPageSuccess(LayoutEngineModule module, String uri, Callback callback, String pageCacheKey, String uuid, boolean isJsi, String page, Boolean isStaled, Boolean isCachedResponse, Boolean retainWhileRefreshing) {
        // Forwards to the private handler, with the module passed in explicitly.
        return module.handlePageSuccess(uri, callback, pageCacheKey, uuid, isJsi, page, isStaled, isCachedResponse, retainWhileRefreshing);
    }

    /**
     * The argument order differs from onPageSuccess: the callback comes before the module.
     */
    public static Unit onPageError(Callback callback, LayoutEngineModule module, String uri, String errorCode, String message, boolean isJsi) {
        return module.handlePageError(uri, callback, isJsi, errorCode, message);
    }

    public static Unit onPrePromise(LayoutEngineModule module, String pageCacheKey, String uuid, String page, Boolean isStaled, Boolean isCachedResponse, Boolean retainWhileRefreshing) {
        // Posts the pre-promise event and invokes no JS callback.
        return module.handlePrePromise(pageCacheKey, uuid, page, isStaled, isCachedResponse, retainWhileRefreshing);
    }
}
