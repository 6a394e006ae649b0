/*
 * Calls the navigation and device native modules through JsCall and checks their effects. Those
 * effects are intents started from a plain Robolectric Activity, values read back from shared
 * preferences, events published on RxBus, and the ReactActivity's permission prompts across
 * repeated reactRootViewMounted events. Arguments arrive as JavaScript numbers do, as doubles, so
 * several assertions check how a module converts them. Koin is stopped after each test.
 */
package com.jalrafen.android.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.react.JsCall;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;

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
 * Navigation and device modules, called as JavaScript calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationAndDeviceModulesTest {

    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void navigateWithBundleOpensTheRoutesScreenWithTheBundleAsExtras() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = JsCall.context(activity);

        JsCall.call(JsCall.module(context, "MYNJSNavigatorAndroid"), "navigateWithBundle", "/men-tshirts", null,
                Map.of("title", "Shirts", "qty", 2.7, "d_price", 2.5, "on", true));

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReactActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Shirts", page.getStringExtra("title"));
        // numbers arrive as ints, but for keys starting with d_
        assertEquals(2, page.getIntExtra("qty", 0));
        assertEquals(2.5, page.getDoubleExtra("d_price", 0), 0);
        assertEquals(true, page.getBooleanExtra("on", false));
    }

    @Test
    public void settingsAndTheDeviceClassAreAnsweredForTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = JsCall.context(activity);

        JsCall.call(JsCall.module(context, "OpenSettings"), "openSettings");
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // with the profiler turned off every device counts as advanced (2)
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "DISABLE_PROFILER", true);
        // The device type is answered as a JavaScript number, hence the double 2.0.
        assertEquals(2.0, JsCall.call(JsCall.module(context, "ProfilerModule"), "getDeviceType").value());
    }

    @Test
    public void aLongKeptInPreferencesIsReadBackAsAString() {
        ReactApplicationContext context = JsCall.context(Robolectric.buildActivity(Activity.class).setup().get());
        // The long is sent as a double, as every JavaScript number is.
        JsCall.call(JsCall.module(context, "SharedPreferenceModule"), "putLong", "app", "since", 1700000000123.0);
        JsCall.call(JsCall.module(context, "SharedPreferenceModule"), "putInt", "app", "visits", 3);

        // get returns the stored long as its exact decimal string, while the int comes back as the
        // number 3.0.
        assertEquals("1700000000123", JsCall.call(JsCall.module(context, "SharedPreferenceModule"), "get", "app", "since").value());
        assertEquals(3.0, JsCall.call(JsCall.module(context, "SharedPreferenceModule"), "get", "app", "visits").value());
    }

    @Test
    public void anEventJavaScriptEmitsReachesTheNativeSubscribersWithItsData() {
        ReactApplicationContext context = JsCall.context(Robolectric.buildActivity(Activity.class).setup().get());
        List<Object> received = new ArrayList<>();
        // Subscribed before the emit so the event is captured.
        RxBus.getInstance().getBus().subscribe(received::add);

        JsCall.call(JsCall.module(context, "GlobalEventEmitter"), "emit", "wishlistUpdate", Map.of("styleId", 11));

        GenericEvent event = (GenericEvent) received.get(0);
        assertEquals("wishlistUpdate", event.name);
        // The map given in JavaScript reaches subscribers as the event's data, read here with
        // getInt.
        assertEquals(11, event.data.getInt("styleId"));
    }

    @Test
    public void theHomeAsksForLocationOnlyPastTheConfiguredMountsAndOncePerPeriod() {
        ReactActivity home = (ReactActivity) JsCall.reactActivity();
        // Denied so that the permission flow has something to ask for.
        shadowOf(home.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        NativeModule emitter = JsCall.module(JsCall.context(home), "GlobalEventEmitter");

        // minSessionForUpfrontPermissions is 2: the third mount asks, the permission's info dialog first
        for (int mount = 1; mount <= 3; mount++) {
            JsCall.call(emitter, "emit", "reactRootViewMounted", null);
            JsCall.frames();
            // Checked after every mount, so a dialog on the first or second mount also fails the
            // test.
            assertEquals(mount == 3, home.getSupportFragmentManager().findFragmentByTag("PermissionInfoDialog") != null);
        }
        // asked once: a mount within CacheDuration.ASK_BASIC_PERMISSIONS brings no system prompt
        JsCall.call(emitter, "emit", "reactRootViewMounted", null);
        // getLastRequestedPermission stays null when no system prompt was requested.
        assertNull(shadowOf(home).getLastRequestedPermission());
    }
}
