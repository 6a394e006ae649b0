/*
 * Tracks the user's assigned admission slot and turns it into UI decisions. Slot JSON comes from
 * the MordorAPI GET call. slotServiceCallback stores it, with its fetch time, in shared
 * preferences. Every reader parses that cached string again with Gson on each call instead of
 * keeping it in memory. A popup flag in the same preferences file limits the slot popup to one
 * showing until clearSlotState wipes the flag, the cache and the stp, stb and sts cookies. The
 * buy-button state also depends on an xtc cookie for the API base URL.
 */
package com.jalrafen.android.helpers;

import com.google.common.base.Objects;
import com.google.gson.Gson;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class AdmissionControl {
    private static final String NOTIFICATION_ID = "admissionControl";
    public static final String ASSIGN_SLOT = "ASSIGN_SLOT";
    public static final String RESERVED_SLOT = "RESERVED_SLOT";
    public static final String TYPE = "TYPE";
    /**
     * These names are matched case-insensitively. clearSlotState removes stp, stb and sts, while
     * getBuyButtonState only reads xtc to choose the throttle state.
     */
    public static final String STP_COOKIE = "stp";
    public static final String STB_COOKIE = "stb";
    public static final String STS_COOKIE = "sts";
    public static final String XTC_COOKIE = "xtc";

    /**
     * Read once when the class is initialised, so later changes to Configurator's baseAPIfyUrl are
     * not seen here.
     */
    public static final String BASE_API_URL = Configurator.getInstance().baseAPIfyUrl;

    /**
     * Afterwards the popup may show again, and getCachedSlotData returns null until the next
     * successful fetch. The xtc cookie is kept, so a throttled buy-button state survives the
     * reset.
     */
    public static void clearSlotState() {
        SharedPreferenceHelper.removeValue("com.jalrafen.android", "SLOT_POPUP_SHOWN");
        SharedPreferenceHelper.removeValue("com.jalrafen.android", "SLOT_UPDATED_TIME");
        SharedPreferenceHelper.removeValue("com.jalrafen.android", "SLOT_CACHE");
        List<Cookie> mordorCookies = MyntraApplication.getInstance3().getPersistentCookieJar().getAllCookies();
        ArrayList<Cookie> filteredMordorCookies = new ArrayList<>();
        // Scans every stored cookie whatever its host, unlike getBuyButtonState, which only sees
        // cookies sent to BASE_API_URL.
        for(Cookie cookie : mordorCookies) {
            if (cookie.name().equalsIgnoreCase(AdmissionControl.STP_COOKIE) ||
                    cookie.name().equalsIgnoreCase(AdmissionControl.STB_COOKIE) ||
                    cookie.name().equalsIgnoreCase(AdmissionControl.STS_COOKIE)) {
                filteredMordorCookies.add(cookie);
            }
        }
        MyntraApplication.getInstance3().getPersistentCookieJar().removeCookies(filteredMordorCookies);
    }

    /**
     * Picks one of three configured states in priority order: the admission-control state while
     * the assigned slot is open, else the throttle state if an xtc cookie is present, else the
     * default. Open is strict at both ends here. With start 1000 and end 2000, a clock of 1500
     * gives the admission-control state, but 1000 or 2000 falls back.
     */
    public static int getBuyButtonState() {
        int baseState = Configurator.getInstance().buyButtonState;
        boolean showOOS = false;
        List<Cookie> mordorCookies = MyntraApplication.getInstance3().getPersistentCookieJar()
                .loadForRequest(HttpUrl.parse(BASE_API_URL));
        for (Cookie cookie : mordorCookies) {
            if (cookie.name().equalsIgnoreCase(AdmissionControl.XTC_COOKIE)) {
                baseState = Configurator.getInstance().throttleBuyButtonState;
                break;
            }
        }

        Data slotsData = getCachedSlotData();
        if (slotsData == null) {
            return baseState;
        }
        Slot slot = slotsData.assignedSlot;
        if (slot == null) {
            return baseState;
        }
        long currentTime = System.currentTimeMillis();
        showOOS = (currentTime - slot.startTime) > 0 && (slot.endTime - currentTime) > 0;
        return showOOS ? Configurator.getInstance().admissionControl.buyButtonState : baseState;
    }

    // The forms the PDP calls.

    /** Units of a size that can be bought: 0 when it is marked unavailable. */
    public static int getAvailableInventory(StyleOption styleOption) {
        // A null option, an explicit false available flag or a missing count gives 0. A null
        // available flag is treated as available, so the count alone decides.
        if (styleOption == null || Boolean.FALSE.equals(styleOption.available) || styleOption.inventoryCount == null) {
            return 0;
        }
        return styleOption.inventoryCount.intValue();
    }

    public static int getInventoryCount(StyleOption styleOption) {
        return getAvailableInventory(styleOption);
    }

    /** While the user's assigned slot is open, the sale runs in slot mode. */
    public static boolean isInSlotMode() {
        return isSlotActive();
    }

    /** A countdown is shown while an assigned slot is open and has an end. */
    public static boolean shouldShowTimer() {
        return isSlotActive() && getSlotEndTime() > 0;
    }

    /** Milliseconds left in the open slot; 0 when none. */
    public static long timeRemainingInSlot() {
        // getSlotEndTime is already 0 for a missing or ended slot. Math.max covers the clock
        // passing the end between the two reads. Example: an end 90000 ms ahead gives 90000.
        long endTime = getSlotEndTime();
        return endTime == 0 ? 0 : Math.max(0, endTime - System.currentTimeMillis());
    }

    /** The slot data last fetched (the assigned slot and the others on offer). */
    public static Data getSlotData() {
        return getCachedSlotData();
    }

    /** An assigned slot that has not ended. */
    public static boolean hasReservedSlot() {
        Data data = getCachedSlotData();
        // Unlike isSlotActive, this ignores the start time. A slot that begins later still counts
        // as reserved, and an end equal to the current millisecond still counts.
        return data != null && data.assignedSlot != null && data.assignedSlot.endTime >= System.currentTimeMillis();
    }

    /** The user took the assigned slot: the slot popup is not shown again. */
    public static void acceptSlot() {
        markSlotPopupShown();
    }

    public static void markSlotPopupShown() {
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "SLOT_POPUP_SHOWN", true);
    }

    public static Data getCurrentSlotData() {
        return getCachedSlotData();
    }

    public static void saveSlotCache(String json) {
        // Overwrites the cache with the caller's JSON, which must match the Data shape
        // (assignedSlot, availableSlots). Unlike slotServiceCallback, it leaves SLOT_UPDATED_TIME
        // unchanged.
        SharedPreferenceHelper.putString("com.jalrafen.android", "SLOT_CACHE", json, false);
    }

    /** Asks the server to move the user to the given slot. */
    public static void updateSlot(String slotId, String context, ResponseHandler handler) {
        // The handler gets the server's reply directly. The slot cache is not refreshed here, so
        // the readers report the old assignment until the cache is rewritten.
        MYNConnectionUtils.createDefault().createApi(MordorAPI.class).updateUserSlot(context, slotId).enqueue(handler);
    }

    /** Fetches the user's slots (the server assigns one), caches them, then tells the handler. */
    public static void autoReserveSlot(String context, final ResponseHandler<JsonObject> handler) {
        MordorAPI mordorAPI = MYNConnectionUtils.createDefault().createApi(MordorAPI.class);
        mordorAPI.getUserSlots(context).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // The cache is written before the caller's handler runs, so the handler can
                // already read the new slot through getCachedSlotData.
                slotServiceCallback.onSuccess(jsonObject);
                handler.onSuccess(jsonObject);
            }

            @Override
            public void onError(MyntraException exception) {
                handler.onError(exception);
            }
        });
    }

    /** The reserved-slot popup is shown once, while a slot is open. */
    public static boolean shouldShowSlotPopup() {
        // Stays true on every call while the slot is open until markSlotPopupShown or acceptSlot
        // sets the flag.
        return isSlotActive() && !SharedPreferenceHelper.getBoolean("com.jalrafen.android", "SLOT_POPUP_SHOWN", false);
    }


    public static Data getCachedSlotData() {
        // Returns null when nothing is cached. Otherwise the stored JSON is parsed anew, and a
        // malformed string makes Gson throw instead of returning null.
        String slotCache = SharedPreferenceHelper.getString("com.jalrafen.android", "SLOT_CACHE", null);
        if (slotCache != null) {
            return new Gson().fromJson(slotCache, Data.class);
        } else {
            return null;
        }
    }

    public static boolean isSlotActive() {
        Data slotsData = getCachedSlotData();
        if (slotsData == null) {
            return false;
        }
        Slot slot = slotsData.assignedSlot;
        if (slot == null) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // Open means start <= now < end. With start 1000 and end 2000, times 1000 and 1999 are
        // active and 2000 is not. A slot whose JSON lacks an end parses it as 0 and is never
        // active.
        return (currentTime - slot.startTime) >= 0 && (slot.endTime - currentTime) > 0;
    }

    public static void fetchSlots(String context) {
        ResponseHandler<JsonObject> slotServiceCallback = AdmissionControl.slotServiceCallback;
        MordorAPI mordorAPI = MYNConnectionUtils.createDefault().createApi(MordorAPI.class);
        mordorAPI.getUserSlots(context).enqueue(slotServiceCallback);
    }


    public static long getSlotEndTime() {
        AdmissionControl.Data data = getCachedSlotData();
        long endTime = 0;
        if (data == null) {
            return endTime;
        }
        // The end is returned only if it is non-zero and not yet passed. The start is not checked,
        // so a slot that has not begun already reports its end.
        if ((data.assignedSlot != null)
                && (data.assignedSlot.endTime != 0)
                && (data.assignedSlot.endTime >= System.currentTimeMillis())) {
            endTime = data.assignedSlot.endTime;
        }
        return endTime;
    }

    /**
     * Shared cache writer for fetchSlots and autoReserveSlot. A null body is ignored; otherwise
     * the JSON is stored together with the current time. onError does nothing, so a failed fetch
     * keeps the old cache.
     */
    private static ResponseHandler<JsonObject> slotServiceCallback = new ResponseHandler<JsonObject>() {
        @Override
        public final void onSuccess(JsonObject jsonObject) {
            if (jsonObject != null) {
                String jsonString = new Gson().toJson(jsonObject.getAsJsonObject());
                SharedPreferenceHelper.putLong(new Date().getTime(), "com.jalrafen.android", "SLOT_UPDATED_TIME", false);
                SharedPreferenceHelper.putString("com.jalrafen.android", "SLOT_CACHE", jsonString, false);
            }
        }

        @Override
        public final void onError(MyntraException exception) {
        }
    };

    /**
     * Shape of the cached slot JSON. The top-level keys must be assignedSlot and availableSlots
     * for the readers to find a slot.
     */
    public static class Data {
        @SerializedName("assignedSlot")
        public AdmissionControl.Slot assignedSlot;
        @SerializedName("availableSlots")
        public List<AdmissionControl.Slot> slots;
    }

    public static class Slot {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("slotStartTime")
        public long startTime;
        @SerializedName("slotEndTime")
        public long endTime;
        @SerializedName("isAvailable")
        public boolean isAvailable;
        @SerializedName("context")
        public String context;

        /**
         * Equality uses the id alone, whatever the times or availability. hashCode hashes that
         * same single field to stay consistent. Slot times are epoch milliseconds, and missing
         * keys read as 0 or false.
         */
        @Override
        public final boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            final AdmissionControl.Slot other = (AdmissionControl.Slot) obj;
            return Objects.equal(id, other.id);
        }

        @Override
        public final int hashCode() {
            return Arrays
                    .hashCode(new Object[]{id});
        }
    }

    public static class CookieSlotData {
        @SerializedName("avs")
        public List<AdmissionControl.CookieSlot> slots;
        @SerializedName("sl")
        public AdmissionControl.CookieSlot assignedSlot;
    }

    /**
     * Boxed fields, so keys missing from the JSON read as null, where Slot's primitives read 0 or
     * false. Equality again uses only the id.
     */
    public static class CookieSlot {
        @SerializedName("id")
        public String id;
        @SerializedName("n")
        public String name;
        @SerializedName("st")
        public Long startTime;
        @SerializedName("et")
        public Long endTime;
        @SerializedName("a")
        public Boolean isAvailable;
        @SerializedName("c")
        public String context;

        @Override
        public final boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            final AdmissionControl.CookieSlot other = (AdmissionControl.CookieSlot) obj;
            return Objects.equal(id, other.id);
        }

        @Override
        public final int hashCode() {
            return Arrays
                    .hashCode(new Object[]{id});
        }
    }

    /**
     * Both calls are keyed by the context string the callers pass in. The leading slash makes
     * Retrofit resolve each path against the host root of the client's base URL.
     */
    public interface MordorAPI {
        @GET("/admission/context/{context}/user/slots")
        Call<JsonObject> getUserSlots(@Path("context") String context);

        @POST("/admission/context/{context}/user/slots/{slotId}")
        Call<JsonObject> updateUserSlot(@Path("context") String context, @Path("slotId") String slotId);
    }
}
