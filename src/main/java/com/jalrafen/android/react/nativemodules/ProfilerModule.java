/*
 * Answers device-capability questions from JavaScript through promises, using Profiler's low-end
 * check on the application context. getDeviceType also reads a boolean preference that can force
 * the top tier, and it resolves either DEVICE_LOW or DEVICE_ADVANCE.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.deviceprofile.Profiler;

@ReactModule(name = ProfilerModule.PROFILER_NAME)
public class ProfilerModule extends ReactContextBaseJavaModule {

    /**
     * Used by both the annotation and getName, so the two report the same module name.
     */
    static final String PROFILER_NAME = "ProfilerModule";

    /**
     * JavaScript receives these tiers as bare numbers, so changing a value changes what it sees.
     */
    private static final int DEVICE_LOW = 0;
    private static final int DEVICE_MEDIUM = 1;
    private static final int DEVICE_ADVANCE = 2;

    public ProfilerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void checkIfDeviceIsSlow(Promise promise) {
        // Resolves true for a low-end device; unlike getDeviceType, it does not consult the
        // preference override.
        boolean isSlow = Profiler.isLowEndDevice(getReactApplicationContext());
        promise.resolve(isSlow);
    }

    @ReactMethod
    public void getDeviceType(Promise promise) {
     boolean isDisabled = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "DISABLE_PROFILER", false);
        // The preference is tested first, and when it is true the profiler is skipped. Example: a
        // low-end device with the flag unset resolves 0, and the same device with the flag set
        // resolves 2.
        if (isDisabled || !Profiler.isLowEndDevice(getReactApplicationContext())) {
            promise.resolve(DEVICE_ADVANCE);
        } else {
            promise.resolve(DEVICE_LOW);
        }

    }

    @Override
    public String getName() {
        return PROFILER_NAME;
    }


}
