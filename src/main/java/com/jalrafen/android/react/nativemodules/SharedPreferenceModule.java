/*
 * Exposes SharedPreferenceHelper to JavaScript so it can read, write, remove and clear values by
 * key in a named preferences file. Each typed put forwards to the helper with a trailing true
 * argument, and reads come back through a promise.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;

@ReactModule(name = "SharedPreferenceModule")
public class SharedPreferenceModule extends ReactContextBaseJavaModule {

    /**
     * Matches the annotation's name, so getName and registration agree.
     */
    private static final String NAME = "SharedPreferenceModule";

    public SharedPreferenceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    //get
    @ReactMethod
    public void get(String fileName, String key, Promise promise) {

        // getValue returns an Object whose runtime type decides which branch below applies.
        Object defaultValue = SharedPreferenceHelper.getValue(fileName, key);

        // Long values are resolved as strings
        if (defaultValue instanceof Long) {
            // Sending a string keeps values above 2^53 exact; for example, 9007199254740993 would
            // be rounded if sent as a double.
            promise.resolve(defaultValue.toString());
        } else {
            promise.resolve(defaultValue);
        }
    }

    //set
    @ReactMethod
    public void putString(String fileName, String key, String value) {

        SharedPreferenceHelper.saveString(fileName, key, value, true);
    }

    @ReactMethod
    public void putInt(String fileName, String key, int value) {

        SharedPreferenceHelper.saveInt(fileName, key, value, true);
    }

    @ReactMethod
    public void putFloat(String fileName, String key, float value) {

        // Floats, like booleans below, go through the generic saveValue rather than a typed saver.
        SharedPreferenceHelper.saveValue(fileName, key, value, true);
    }

    /**
     * The cast truncates toward zero, so 12.9 is stored as 12 and -12.9 as -12.
     */
    @ReactMethod
    public void putLong(String fileName, String key, double value) {

        // the value arrives as a double and is truncated to a long
        SharedPreferenceHelper.saveLong(fileName, key, (long) value, true);

    }

    @ReactMethod
    public void putBool(String fileName, String key, boolean value) {

        SharedPreferenceHelper.saveValue(fileName, key, value, true);
    }

    //remove

    @ReactMethod
    public void remove(String fileName, String key) {

        // Drops only this key from the named file.
        SharedPreferenceHelper.remove(fileName, key);
    }

    //clear

    @ReactMethod
    public void clear(String fileName) {

        // Empties the whole named file, unlike remove, which drops a single key.
        SharedPreferenceHelper.clear(fileName);
    }
}
