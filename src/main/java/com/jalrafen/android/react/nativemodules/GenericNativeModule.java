/*
 * Lets JavaScript log a Crashlytics Answers custom event named by the caller, with the second
 * argument attached as its "type" attribute.
 */
package com.jalrafen.android.react.nativemodules;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = GenericNativeModule.REACT_CLASS)
public class GenericNativeModule extends ReactContextBaseJavaModule {

    public GenericNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * The annotation and getName share this constant, so the registered module name and the
     * reported name cannot drift apart.
     */
    public static final String REACT_CLASS = "GenericNativeModule";

    @ReactMethod
    public void sendAnswer(String eventName, String adType) {
        CustomEvent customEvent = new CustomEvent(eventName);
        // The attribute key is fixed as "type" whatever event name is passed.
        customEvent.putCustomAttribute("type", adType);
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
