/*
 * Bridges slot-based admission control to React Native JavaScript. JS can ask whether a slot is
 * active, read the buy button state and slot expiry, check for the XTC cookie, and read or rewrite
 * the cached slot data. Slot state comes from AdmissionControl, while popup and cache bookkeeping
 * live in the com.jalrafen.android preference file under SLOT_POPUP_SHOWN, SLOT_CACHE and
 * SLOT_UPDATED_TIME. acceptSlot and updateSlotCache both end by asking for calendar permissions,
 * which happens only when configuration enables adding slot events to the calendar and the current
 * activity is a PermissionsActivity.
 */
package com.jalrafen.android.react.nativemodules;

import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.Gson;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.fragments.CartBlockDialogFragment;
import com.jalrafen.android.fragments.CurtainDialogFragment;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.MyntraBroadCastReceiver;
import com.jalrafen.android.misc.MiscUtils;

import java.util.Date;

@ReactModule(name = MYNAdmissionControlHelper.TAG)
public class MYNAdmissionControlHelper extends ReactContextBaseJavaModule {
    public static final String TAG = "MYNAdmissionControlHelper";
    public static final String SLOT_DATA = "SLOT_DATA";
    /**
     * Holds the most recently shown cart block dialog; only showCartBlockFragment assigns it.
     */
    private CartBlockDialogFragment cartBlockDialogFragment;


    @ReactMethod
    public void acceptSlot(Promise promise) {
        //1:  cache the SlotPopUp action
        //2: Notify JS about the event
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "SLOT_POPUP_SHOWN", true);
        // JS is resolved before the permission request, so its result does not depend on the
        // user's answer to the permission prompt.
        promise.resolve(true);
        //3: trigger calendar permission
        askForCalenderPermission();
    }

    @ReactMethod
    public void shouldShowSlotPopup(Promise promise) {
        // The read-then-write of SLOT_POPUP_SHOWN is synchronized on the module, so two concurrent
        // calls to this method cannot both see false and both resolve true.
        synchronized (this) {
            boolean actionButtonPressed = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "SLOT_POPUP_SHOWN", true);
            if (!actionButtonPressed) {
                SharedPreferenceHelper.putBoolean("com.jalrafen.android", "SLOT_POPUP_SHOWN", true);
            }
            long slotEndTime = AdmissionControl.getSlotEndTime();
            // Resolves true only while the flag is false and a slot end time is set. For example,
            // a false flag with end time 0 resolves false but still flips the flag to true, so
            // later calls resolve false. A missing flag reads as true and resolves false.
            promise.resolve(!actionButtonPressed && slotEndTime != 0);
        }
    }

    @ReactMethod
    public void cacheSlotData(String slotData) {
        // Records when the cache was written, in epoch milliseconds, alongside the raw slot
        // string.
        SharedPreferenceHelper.putLong(new Date().getTime(), "com.jalrafen.android", "SLOT_UPDATED_TIME", false);
        SharedPreferenceHelper.putString("com.jalrafen.android", "SLOT_CACHE", slotData, false);

        // Re-stores the current popup flag, with false as the default when none is read.
        boolean actionButtonPressed = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "SLOT_POPUP_SHOWN", false);
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "SLOT_POPUP_SHOWN", actionButtonPressed);
    }

    @ReactMethod
    public void isXTCpresent(Promise promise) {
        boolean hasXTCcookie = MiscUtils.hasXtcCookie();
        promise.resolve(hasXTCcookie);
    }

    @ReactMethod
    public void showCartBlockFragment() {
        if (getCurrentActivity() == null) {
            return;
        }
        cartBlockDialogFragment = new CartBlockDialogFragment();
        // Assumes the current activity is a ReactActivity, whose support fragment manager hosts
        // the dialog.
        cartBlockDialogFragment.show(((ReactActivity) getCurrentActivity()).getSupportFragmentManager(), "cart_block_fragment");
    }


    @ReactMethod
    public void handleXTCCookiesBehaviour() {
        Intent intent = new Intent("com.jalrafen.android.SHOW_CART_BLOCK_DIALOG_ACTION");
        // setClass makes the broadcast explicit, so only MyntraBroadCastReceiver receives the
        // action.
        intent.setClass(MyntraApplication.getInstance().getApplicationContext(), MyntraBroadCastReceiver.class);
        MyntraApplication.getInstance().sendBroadcast(intent);
    }

    @ReactMethod
    public void isInSlotMode(Promise promise) {
        boolean isSlotActive = AdmissionControl.isSlotActive();
        promise.resolve(isSlotActive);
    }

    @ReactMethod
    public void getBuyButtonState(Promise promise) {
        int buyButtonState = AdmissionControl.getBuyButtonState();
        promise.resolve(buyButtonState);
    }

    @ReactMethod
    public void getSlotDetails(Promise promise) {
        boolean shouldShowTimer = AdmissionControl.isSlotActive();

        boolean isSlotActive = AdmissionControl.isSlotActive();
        long slotEndTime = AdmissionControl.getSlotEndTime();
        int actionButtonState = AdmissionControl.getBuyButtonState();

        WritableMap map = new WritableNativeMap();
        map.putBoolean("SHOW_SLOT_TIMER", shouldShowTimer);
        // The conditional mixes a long and a String, so valueOf receives an Object. An end time of
        // 5000 gives "5000", while 0 or a negative value gives an empty string.
        map.putString("SLOT_EXPIRY", String.valueOf(slotEndTime > 0 ? slotEndTime : ""));
        map.putInt("BUY_BUTTON_STATE", actionButtonState);
        map.putBoolean("IS_IN_SLOT_MODE", isSlotActive);
        // Checkout is reported as enabled exactly when the XTC cookie is present.
        map.putBoolean("IS_CHECKOUT_ENABLED", MiscUtils.hasXtcCookie());
        promise.resolve(map);
    }

    public MYNAdmissionControlHelper(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public String getName() {
        return TAG;
    }


    @SuppressWarnings("unchecked")
    @ReactMethod
    public void slotData(Promise promise) {
        // With no cached data, JS gets a rejection with code SLOT_DATA. Otherwise the whole data
        // object is sent as one JSON string under the SLOT_DATA key.
        AdmissionControl.Data data = AdmissionControl.getCachedSlotData();

        if (data == null) {
            promise.reject(SLOT_DATA, "No Slot Available");
            return;
        }
        Gson gson = new Gson();
        String slotData = gson.toJson(data);
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putString(SLOT_DATA, slotData);
        promise.resolve(writableMap);

    }

    @ReactMethod
    public void updateSlotCache(String slotId, String startTime, String endTime, String displayString) {
        AdmissionControl.Data data = AdmissionControl.getCachedSlotData();
        if (data == null) {
            return;
        }
        // Edits the cached object in place. startTime and endTime must be decimal strings, or
        // Long.valueOf throws NumberFormatException before anything is written back.
        data.assignedSlot.id = slotId;
        data.assignedSlot.startTime = Long.valueOf(startTime);
        data.assignedSlot.endTime = Long.valueOf(endTime);
        data.assignedSlot.name = displayString;

        Gson gson = new Gson();
        String slotData = gson.toJson(data);

        // Going through cacheSlotData also refreshes SLOT_UPDATED_TIME.
        this.cacheSlotData(slotData);

        askForCalenderPermission();
    }

    private void askForCalenderPermission() {
        boolean addEventToCalender = Configurator.getInstance().admissionControl.addEventToCalender;

        if (addEventToCalender) {
            String[] permissions = new String[]{"android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR"};

            // Other activity types get no permission prompt.
            if (getCurrentActivity() instanceof PermissionsActivity) {
                ((PermissionsActivity) getCurrentActivity()).askForPermissions("slots_to_calendar", 1027, PermissionsActivity.TYPE_SLOT_CALENDER, permissions);
            }
        }
    }

    @ReactMethod
    public void isCurtainOn(Promise promise) {
        // Reads the static flag on CurtainDialogFragment, so the answer reflects whatever that
        // class last set.
        promise.resolve(CurtainDialogFragment.isActive);
    }

}
