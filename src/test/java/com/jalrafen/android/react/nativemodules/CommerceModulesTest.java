/*
 * Calls commerce modules through JsCall as JavaScript would, each on a fresh activity context: the
 * admission slot cache, the wishlist cache, the missions switch and the in-app update start. Some
 * tests replace shared state before calling, namely the Configurator's configs or the activity's
 * update manager. The missions test puts the old config back in finally.
 */
package com.jalrafen.android.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.LegacyAppUpdateInfo;
import com.jalrafen.android.base.config.MissionsConfig;
import com.jalrafen.android.helpers.WishlistCacheHelper;
import com.jalrafen.android.react.JsCall;
import com.jalrafen.retail.sdk.model.WishListSummary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Commerce modules (admission slots, wishlist cache, in-app update), called as JavaScript calls
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommerceModulesTest {

    @After
    public void stopKoin() {
        // Stops the global Koin context after each test, so one test's modules do not leak into
        // the next.
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aCachedSlotIsHandedBackAndWithoutOneTheCallIsRejected() {
        ReactApplicationContext context = JsCall.context(Robolectric.buildActivity(Activity.class).setup().get());
        NativeModule slots = JsCall.module(context, "MYNAdmissionControlHelper");
        // an update before any slot is cached changes nothing
        JsCall.call(slots, "updateSlotCache", "s2", "3000", "4000", "4 PM");
        // With nothing cached, slotData settles as a reject, and its value map carries code
        // SLOT_DATA.
        JsCall none = JsCall.call(slots, "slotData");
        assertEquals("reject", none.kind());
        assertEquals("SLOT_DATA", ((Map<?, ?>) none.value()).get("code"));

        // The cached JSON holds slot s1 from 1000 to 2000, which gives the next update something
        // to change.
        JsCall.call(slots, "cacheSlotData", "{\"assignedSlot\":{\"id\":\"s1\",\"slotStartTime\":1000,\"slotEndTime\":2000}}");
        // The same update that did nothing before now applies: the test expects id s2, end 4000
        // and name 4 PM in the cached slot.
        JsCall.call(slots, "updateSlotCache", "s2", "3000", "4000", "4 PM");

        // The resolved value maps SLOT_DATA to the slot as JSON text, so the check looks for
        // substrings and passes the whole string as the failure message.
        String slot = (String) ((Map<?, ?>) JsCall.call(slots, "slotData").value()).get("SLOT_DATA");
        assertTrue(slot, slot.contains("\"id\":\"s2\"") && slot.contains("\"slotEndTime\":4000") && slot.contains("\"name\":\"4 PM\""));
    }

    @Test
    public void aStyleAddedToTheWishlistCacheIsInItUntilDeleted() {
        ReactApplicationContext context = JsCall.context(Robolectric.buildActivity(Activity.class).setup().get());
        NativeModule wishlist = JsCall.module(context, "RNTWishlistCacheWrapper");
        // as the wishlist summary the app fetched leaves it
        WishListSummary summary = new WishListSummary(new ArrayList<>());
        // products is set to a mutable list holding 10002 before the summary is saved through the
        // helper, standing in for what the app fetched.
        summary.products = new ArrayList<>(List.of("10002"));
        WishlistCacheHelper.saveWishlistSummary(summary);

        // Adding answers through the first callback. The later list shows 10002 kept and 10001
        // appended after it, as [10002, 10001].
        assertEquals("callback0", JsCall.call(wishlist, "addStyleIDToWishlistCache", 10001).kind());
        assertEquals(true, JsCall.call(wishlist, "isStyleIDInWishlist", 10001).value());
        assertEquals("[10002, 10001]", JsCall.call(wishlist, "getWishListStyles").value());

        // Deleting takes the style out again, so the lookup that follows answers false.
        JsCall.call(wishlist, "deleteStyleIDFromWishlistCache", 10001);
        assertEquals(false, JsCall.call(wishlist, "isStyleIDInWishlist", 10001).value());
    }

    @Test
    public void withMissionsOffNoNudgeIsShownAndNoMissionsAreFound() {
        MissionsConfig configured = Configurator.getInstance().missionsConfig;
        // A fresh MissionsConfig stands for missions being off. The configured one is saved first
        // because the Configurator instance is shared beyond this test.
        Configurator.getInstance().missionsConfig = new MissionsConfig();
        try {
            ReactApplicationContext context = JsCall.context(Robolectric.buildActivity(Activity.class).setup().get());
            NativeModule missions = JsCall.module(context, "MissionsModule");

            assertEquals(false, JsCall.call(missions, "shouldShowMissionNudge").value());
            // With missions off, the lookup still resolves, with an empty map rather than a
            // rejection.
            assertEquals(Map.of(), JsCall.call(missions, "getPDPDataForMilestone", Map.of("styleId", 10001)).value());
        } finally {
            Configurator.getInstance().missionsConfig = configured;
        }
    }

    @Test
    public void openingTheStoreStartsTheInAppUpdateWhenOneIsAvailable() {
        // The module works against this ReactActivity. Its update manager is swapped for Play
        // Core's FakeAppUpdateManager, so no store is contacted.
        ReactActivity activity = (ReactActivity) JsCall.reactActivity();
        FakeAppUpdateManager store = new FakeAppUpdateManager(activity);
        // The fake reports an available update with version code 100.
        store.setUpdateAvailable(100);
        activity.appUpdateManager = store;
        // A default LegacyAppUpdateInfo is put on the shared Configurator before the call.
        Configurator.getInstance().legacyAppUpdateInfo = new LegacyAppUpdateInfo();

        JsCall.call(JsCall.module(JsCall.context(activity), "AppUpdateModule"), "openPlayStore");
        // The dialog is checked only after JsCall.frames has run, as in the half-card test.
        JsCall.frames();

        // The activity's appUpdateInfo is used as the failure message, to show what the update
        // check saw.
        assertTrue(String.valueOf(activity.appUpdateInfo), store.isConfirmationDialogVisible());
    }
}
