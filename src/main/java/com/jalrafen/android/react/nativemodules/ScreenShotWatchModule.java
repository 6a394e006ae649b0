/*
 * Watches the external images store for new screenshots on behalf of JavaScript and posts an
 * onScreenshotDetected GenericEvent on RxBus when the watcher reports one. register builds one
 * ScreenShotWatch on first use and attaches its content observer; unregister detaches it. Both
 * calls do nothing when Configurator's sahaEnabled flag is off. Only an unregister whose id
 * matches the last registered id, ignoring case, detaches the observer.
 */
package com.jalrafen.android.react.nativemodules;

import android.provider.MediaStore;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.ScreenShotWatch;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;

@ReactModule(name = "ScreenShotWatchModule")
public class ScreenShotWatchModule extends ReactContextBaseJavaModule {

    private static final String TAG = ScreenShotWatchModule.class.getSimpleName();
    /**
     * Created on the first register and reused afterwards; its bRegistered flag tracks whether the
     * observer is attached.
     */
    private ScreenShotWatch mScreenShotWatch;
    private final String SCREENSHOT_DETECTED = "onScreenshotDetected";
    /**
     * Starts empty, so before any register only an unregister with an empty id can match, and even
     * that returns early because the watcher is still null.
     */
    private String mUniqueId = "";

    public ScreenShotWatchModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void register(String uniqueId) {
        // The id is stored before the flag check, so the last caller takes over ownership even
        // when watching is disabled.
        mUniqueId = uniqueId;
        if (!Configurator.getInstance().sahaEnabled) {
            return;
        }
        if (null == this.mScreenShotWatch) {
            this.mScreenShotWatch = new ScreenShotWatch(getReactApplicationContext(),
                    getReactApplicationContext().getContentResolver(),
                    new ScreenShotWatch.Listener() {
                        @Override
                        public void onScreenshotTaken() {
                            RxBus.getInstance().post(new GenericEvent(SCREENSHOT_DETECTED));
                        }
                    });
        }

        // The flag stops the same observer from being registered twice when register is called
        // repeatedly.
        if (!mScreenShotWatch.bRegistered) {
            // Passing true for notifyForDescendants also reports changes to single image URIs
            // under the collection.
            mScreenShotWatch.mContentResolver.registerContentObserver
                    (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                            mScreenShotWatch.mContentObserver);
            mScreenShotWatch.bRegistered = true;
        }
    }

    @ReactMethod
    public void unregister(String uniqueId) {
        // For example, register("a"), register("b"), unregister("a") leaves the observer attached,
        // because only "b" now matches.
        if (!Configurator.getInstance().sahaEnabled || !mUniqueId.equalsIgnoreCase(uniqueId)) {
            return;
        }
        if (null == mScreenShotWatch) {
            return;
        }

        // Clearing the flag lets a later register attach the observer again on the same watcher.
        if (mScreenShotWatch.bRegistered) {
            mScreenShotWatch.mContentResolver.unregisterContentObserver(mScreenShotWatch
                    .mContentObserver);
            mScreenShotWatch.bRegistered = false;
        }
    }
}
