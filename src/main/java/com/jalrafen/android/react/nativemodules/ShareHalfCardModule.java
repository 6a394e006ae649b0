/*
 * Accepts share requests from JavaScript and forwards them to the current activity on the main
 * thread. openCustomHalfcard passes the share map and the header's groupData array to a
 * ReactActivity's half-card helper. share flattens an array of "key:value" strings into a map and
 * hands it to a PermissionsActivity's startShare. Each call does nothing unless its inputs are
 * present and the current activity has the needed type.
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
import com.jalrafen.android.activities.react.ReactActivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@ReactModule(name = "ShareHalfCardModule")
public class ShareHalfCardModule extends ReactContextBaseJavaModule {

    public ShareHalfCardModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return ShareHalfCardModule.class.getSimpleName();
    }

    /**
     * Only the first colon splits an entry, so values may contain colons of their own.
     */
    private static final String DELIMITER = ":";

    @ReactMethod
    public void openCustomHalfcard(final ReadableMap shareData, final ReadableMap headerInfo) {
        // All five conditions must hold; otherwise the call returns with nothing shown and no
        // error sent to JavaScript.
        if ((shareData != null) && (headerInfo != null) && headerInfo.hasKey("groupData") && getCurrentActivity() != null && getCurrentActivity() instanceof ReactActivity) {

            final ReadableArray groupData = headerInfo.getArray("groupData");
            // Posting to a Handler on the main looper moves the UI work off the bridge thread.
            Handler handler = new Handler(Looper.getMainLooper());
            // getCurrentActivity is read again when the runnable runs, so the cast applies to the
            // activity that is current at that moment.
            handler.post(() -> ((ReactActivity) getCurrentActivity()).getHalfCardHelper().showCustomHalfCard(getCurrentActivity(), shareData, groupData));
        }
    }

    @ReactMethod
    public void share(ReadableMap shareData) {
        if ((shareData != null) && shareData.hasKey("shareData") && (getCurrentActivity() != null) && (getCurrentActivity() instanceof PermissionsActivity)) {
            final Map<String,String> shareInfo = new HashMap<>();
            ReadableArray data = shareData.getArray("shareData");
            for (int index=0;index<data.size();index++) {
                // With a limit of 2, "time:10:30" splits into "time" and "10:30"; an entry without
                // a colon gives one element and is skipped.
                String[] keyValue = data.getString(index).split(DELIMITER,2);
                // Entries with an empty key or value, such as ":abc" or "abc:", are dropped, and a
                // repeated key keeps its last value.
                if ((keyValue.length >= 2) &&  (StringUtils.isNotEmpty(keyValue[0]) && (StringUtils.isNotEmpty(keyValue[1])))) {
                    shareInfo.put(keyValue[0],keyValue[1]);
                }
            }
            Handler handler = new Handler(Looper.getMainLooper());
            // The map is complete before the post and is not changed afterwards, so the runnable
            // sees every parsed pair.
            handler.post(() -> ((PermissionsActivity) getCurrentActivity()).startShare(shareInfo));
        }
    }

}
