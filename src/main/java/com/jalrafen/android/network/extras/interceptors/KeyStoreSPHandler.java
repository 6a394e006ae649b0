/*
 * Reads a saved block response back from private shared preferences through one lazily created
 * shared instance. The stored JSON string is turned into an MYNBlockResponse, and anything
 * unreadable comes back as null.
 */
package com.jalrafen.android.network.extras.interceptors;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalrafen.android.misc.L;
import com.jalrafen.android.network.extras.model.MYNBlockResponse;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.service.ResponseTranslator;

public class KeyStoreSPHandler {
    private static KeyStoreSPHandler sharedInstance;
    public static final String MYNBlockResponse_SP_KEY = "MYNBlockResponse";
    public static final String PREFS_NAME = "com.jalrafen.android.keystore";
    public static final String EMPTY = "0";

    /**
     * Synchronized on the class so concurrent first calls still create exactly one instance.
     */
    public static synchronized KeyStoreSPHandler getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new KeyStoreSPHandler();
            return sharedInstance;
        }
        return sharedInstance;
    }

    /**
     * Holds the instance lock while reading. Returns null when the stored value is blank or the
     * "0" marker, or when reading or JSON parsing throws, after logging the exception.
     */
    public final Object getBlockResponse() {
        synchronized (this) {
            try {
                SharedPreferences settings = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                // A missing key yields EMPTY, so it takes the same null path as a stored "0".
                String response = settings.getString(MYNBlockResponse_SP_KEY, EMPTY);
                if (!(TextUtils.isEmpty(response) || (EMPTY.equalsIgnoreCase(response)))) {
                    // The result is typed as Object, so callers must cast it to MYNBlockResponse.
                    return ResponseTranslator.getInstance().fromJsonString(response, MYNBlockResponse.class);
                }
            } catch (Exception exc) {
                L.logException(exc);
            }
            return null;
        }
    }
}
