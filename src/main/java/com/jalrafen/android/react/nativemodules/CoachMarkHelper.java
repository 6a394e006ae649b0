/*
 * Gives React Native code read and write access to four process-wide flags that record whether
 * certain coach marks and headers have already been shown. Each flag has a setter and a getter
 * that resolves a promise with its current value. The flags are static fields in memory only:
 * every module instance shares them, and they return to false when the process restarts.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CoachMarkHelper extends ReactContextBaseJavaModule
{
    /**
     * These are public static flags, so any Java code can also read or change them. JS sees the
     * change on its next query.
     */
    public static boolean PDP_SAHA_COACHMARK_SHOWN = false;
    public static boolean PDP_SAHA_WISHLIST_COACHMARK_SHOWN = false;
    public static boolean WISHLIST_SAHA_HEADER_SHOWN = false;
    public static boolean MYNTRA_HOME_SAHA_COACHMARK_SHOWN = false;

    public CoachMarkHelper(ReactApplicationContext reactContext)
    {
        super(reactContext);
    }

    @Override
    public String getName()
    {
        return CoachMarkHelper.class.getSimpleName();
    }

    @ReactMethod
    public void isPdpSahaCoachmarkShown(Promise promise)
    {
        // The promise always resolves and never rejects. A flag that was never set reports false.
        promise.resolve(PDP_SAHA_COACHMARK_SHOWN);
    }

    @ReactMethod
    public void setPdpSahaCoachmarkShown(boolean isShown)
    {
        PDP_SAHA_COACHMARK_SHOWN = isShown;
    }

    @ReactMethod
    public void isPdpSahaWishlistCoachmarkShown(Promise promise)
    {
        promise.resolve(PDP_SAHA_WISHLIST_COACHMARK_SHOWN);
    }

    @ReactMethod
    public void setPdpSahaWishlistCoachmarkShown(boolean isShown)
    {
        PDP_SAHA_WISHLIST_COACHMARK_SHOWN = isShown;
    }

    @ReactMethod
    public void isMyntraHomeSahaCoachmarkShown(Promise promise)
    {
        promise.resolve(MYNTRA_HOME_SAHA_COACHMARK_SHOWN);
    }

    @ReactMethod
    public void setMyntraHomeSahaCoachmarkShown(boolean isShown)
    {
        MYNTRA_HOME_SAHA_COACHMARK_SHOWN = isShown;
    }

    @ReactMethod
    public void isWishlistSahaHeaderShown(Promise promise)
    {
        promise.resolve(WISHLIST_SAHA_HEADER_SHOWN);
    }

    @ReactMethod
    public void setWishlistSahaHeaderShown(boolean isShown)
    {
        WISHLIST_SAHA_HEADER_SHOWN = isShown;
    }
}
