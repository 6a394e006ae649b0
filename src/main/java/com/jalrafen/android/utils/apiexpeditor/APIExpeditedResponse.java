/*
 * Copies what the rest of the code needs from an OkHttp response into plain fields in the
 * constructor: body text, headers, status code, status message and a cache-only flag. The response
 * can then be closed, and toWritableMap hands the data to React Native. A null response gives
 * status 0, empty status text, a null body and no headers, which is how a failed call is stored.
 */
package com.jalrafen.android.utils.apiexpeditor;

import com.facebook.react.bridge.WritableNativeMap;
import com.jalrafen.android.misc.L;

import java.util.HashMap;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Response;

public class APIExpeditedResponse {
    private String body;
    public final HashMap headers = new HashMap();
    public final int status;
    public final String statusText;
    // served from the cache without a network response
    public final boolean isCached;
    public APIExpeditedResponse(Response response) {
        if(response != null) {
            try {
                // string() consumes the body, so it is read only here; if reading fails the body
                // becomes empty and the headers and status are still kept.
                body = response.body().string();
            }
            catch (Exception e){
                body= "";
                L.logException(e);
            }
            final Headers headers = response.headers();
            for (String name : headers.names()) {
                // Headers.get returns the last value of a repeated header, so only one value per
                // name survives.
                this.headers.put(name, headers.get(name));
            }

            status = response.code();
            statusText = response.message();
            isCached = response.cacheResponse() != null  && response.networkResponse() == null ;
        } else {
            status = 0;
            statusText = "";
            isCached = false;
        }
    }

    public final String getBody() {
        return body;
    }
    public final WritableNativeMap toWritableMap() {
        WritableNativeMap map = new WritableNativeMap();
        WritableNativeMap mapHeaders = new WritableNativeMap();
        for (final String key: (Set<String>) this.headers.keySet()) {
            mapHeaders.putString(key, (String) this.headers.get(key));
        }
        map.putMap("headers", mapHeaders);
        map.putString("body", body);
        map.putString("statusText", statusText);
        map.putBoolean("isCached", this.isCached);
        map.putInt("status", this.status);
        return map;
    }
}
