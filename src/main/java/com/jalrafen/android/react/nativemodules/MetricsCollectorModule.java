/*
 * Exposes the app's MetricsCollector timers to React Native. JS starts a timing event under a key
 * and later stops it with the same key, attaching a metadata string. Both calls go straight to the
 * collector's singleton, so JS timings and native timings share one store.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jalrafen.android.metrics.collector.MetricsCollector;

public class MetricsCollectorModule extends ReactContextBaseJavaModule
{
    public static final String NAME = MetricsCollectorModule.class.getSimpleName();

    public MetricsCollectorModule(ReactApplicationContext reactContext)
    {
        super(reactContext);
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @SuppressWarnings("unused")
    @ReactMethod
    public void startTimingEvent(String key) {
        // The key is what pairs a start with its later stop.
        MetricsCollector.getInstance().startTimingEvent(key);
    }

    @SuppressWarnings("unused")
    @ReactMethod
    public void stopTimingEvent(String key, String timingMetadata) {
        // Stopping uses the same key given to startTimingEvent, and the metadata string is passed
        // through unchanged.
        MetricsCollector.getInstance().stopTimingEvent(key, timingMetadata);
    }
}
