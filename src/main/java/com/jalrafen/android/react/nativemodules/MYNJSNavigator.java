/*
 * Lets React Native JavaScript open native screens by URI under the name MYNJSNavigatorAndroid. A
 * URI containing qrcode or barcode starts the scanner on the current PermissionsActivity. Any
 * other URI is turned into an Intent by MyntraResourceMatcher and started if one resolves. Both
 * paths carry an optional referrer that getReferrerFrom parses from JSON into a Bundle, and
 * navigateWithBundle also copies simple JS values into the intent extras.
 */
package com.jalrafen.android.react.nativemodules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.Gson;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.react.Referrer;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;

@ReactModule(name = MYNJSNavigator.NAME)
public class MYNJSNavigator extends ReactContextBaseJavaModule {
    public MYNJSNavigator(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
    public static final String NAME = "MYNJSNavigatorAndroid";
    private static String QR_CODE_URL = "qrcode";
    private static String BARCODE_URL = "barcode";

    /**
     * Returns an empty Bundle when the map is null or has no referrer key. A referrer JSON string
     * is parsed with Gson, converted by Referrer.fromMynaco and stored under _referrer_. Parse or
     * conversion errors are logged and leave the Bundle empty.
     */
    private Bundle getReferrerFrom(ReadableMap readableMap) {

        Bundle bundle = new Bundle();
        try {
            if (readableMap != null && readableMap.hasKey("referrer")) {
                Gson gson = new Gson();
                Referrer referrer = gson.fromJson(readableMap.getString("referrer"), Referrer.class);
                com.jalrafen.mynaco.builders.resultset.Referrer referrerFromIntent = Referrer.fromMynaco(referrer);
                bundle.putSerializable("_referrer_", referrerFromIntent);
            }

        } catch (Exception e) {
            L.logThrowable(e);
        }


        return bundle;
    }


    @ReactMethod
    public void navigateTo(String uri, ReadableMap readableMap) {
        try {
            if (getCurrentActivity() == null) return;

            // A plain substring test, so any URI with qrcode or barcode anywhere, such as in a
            // path segment or query value, takes the scanner branch.
            if (uri.contains(QR_CODE_URL) || uri.contains(BARCODE_URL)) {
                PermissionsActivity permissionsActivity = (PermissionsActivity) getCurrentActivity();
                permissionsActivity.startScanner(getReferrerFrom(readableMap), uri);
            } else {
                Intent intent = MyntraResourceMatcher.resolveIntent(getCurrentActivity(), uri, getReferrerFrom(readableMap));
                // When no Intent resolves for the URI, nothing is started.
                if (intent != null) {
                    getCurrentActivity().startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Every exception is logged and swallowed, so the JS call never reports a failure.
            L.logThrowable(e);
        }
    }

    // enable react native to start native activity with data
    @ReactMethod
    public void navigateWithBundle(String uri, ReadableMap readableMap, ReadableMap bundle) {
        // A finishing activity is also skipped here, so no screen is started from an activity that
        // is closing.
        if (getCurrentActivity() == null || getCurrentActivity().isFinishing()) return;
        if (uri.contains(QR_CODE_URL) || uri.contains(BARCODE_URL)) {
            PermissionsActivity permissionsActivity = (PermissionsActivity) getCurrentActivity();
            permissionsActivity.startScanner(getReferrerFrom(readableMap), uri);
        } else {
            final Activity activity = getCurrentActivity();
            Intent intent = MyntraResourceMatcher.resolveIntent(activity, uri, getReferrerFrom(readableMap));
            if (null != intent) {
                // Only Boolean, String and Number entries are copied; null, map and array values
                // are skipped.
                ReadableMapKeySetIterator iterator = bundle.keySetIterator();
                while (iterator.hasNextKey()) {
                    String key = iterator.nextKey();
                    switch (bundle.getType(key)) {
                        case Boolean:
                            intent.putExtra(key, bundle.getBoolean(key));
                            break;
                        case String:
                            intent.putExtra(key, bundle.getString(key));
                            break;
                        case Number:
                            // Keys starting with d_ keep the JS number as a double, so d_price
                            // 12.5 stays 12.5. Any other numeric key is put as an int, so count 3
                            // becomes 3.
                            if (key.startsWith("d_")) {
                                intent.putExtra(key, bundle.getDouble(key));
                            } else {
                                intent.putExtra(key, bundle.getInt(key));
                            }
                            break;
                    }
                }
                // The activity captured before resolving is used, so the same activity resolves
                // and starts the intent.
                activity.startActivity(intent);
            }
        }
    }
}
