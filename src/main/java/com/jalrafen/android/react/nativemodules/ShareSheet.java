/*
 * Gives JavaScript a share call that parses an array of "key:value" strings into a map and passes
 * it, on the main thread, to the current PermissionsActivity's startShare. Nothing happens when
 * the input has no shareData array or the current activity is not a PermissionsActivity.
 */
package com.jalrafen.android.react.nativemodules;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.activities.PermissionsActivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@ReactModule(name = "ShareSheet")
public class ShareSheet extends ReactContextBaseJavaModule {

    public ShareSheet(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return ShareSheet.class.getSimpleName();
    }

    /**
     * Only the first colon splits, so values keep any further colons.
     */
    private static final String DELIMITER = ":";

    @ReactMethod
    public void share(ReadableMap shareData) {
        // Taken together, the clauses require a non-null PermissionsActivity; otherwise the call
        // returns without any error reaching JavaScript.
        if ((shareData != null) && shareData.hasKey("shareData") && (getCurrentActivity() != null)
                && (getCurrentActivity() == null || getCurrentActivity() instanceof PermissionsActivity)) {
            final Map<String, String> shareInfo = new HashMap<String, String>();
            ReadableArray data = shareData.getArray("shareData");
            for (int index = 0; index < data.size(); index++) {
                String s = data.getString(index);
                // For example, "title:Sale: 50%" gives key "title" and value "Sale: 50%"; a string
                // without a colon yields one element and is skipped.
                String[] keyValue = s.split(DELIMITER, 2);
                // Empty keys or values are skipped, and a repeated key overwrites the earlier one,
                // so the last occurrence wins.
                if ((keyValue.length >= 2) && (StringUtils.isNotEmpty(keyValue[0]) && (StringUtils.isNotEmpty(keyValue[1])))) {
                    shareInfo.put(keyValue[0], keyValue[1]);
                }
            }
            // startShare is posted to the main looper so it runs on the UI thread, and
            // getCurrentActivity is read again at that time.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((PermissionsActivity) getCurrentActivity()).startShare(shareInfo);
                }
            });
        }
    }
}
