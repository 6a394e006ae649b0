package com.jalrafen.android.missions;

import static com.jalrafen.android.TestHelpers.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.helpers.LoginHelper;
import com.jalrafen.android.react.JsCall;
import com.jalrafen.missions.data.DBClient;
import com.jalrafen.retail.sdk.utils.AppVersionFinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import stubs.server.StubServer;

/** Missions, on in the config: fetched from the missions service, stored, answered to JavaScript. */
@RunWith(RobolectricTestRunner.class)
public class MissionsTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestHelpers.startServer();
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aSignedInUsersMissionsAreFetchedStoredAndMakeTheNudgeShow() {
        signIn("asha@example.com", "asha@123");
        // missions are on in the config: the helper, made on first use, starts them for the user
        MissionsHelper.Companion.getInstance().onConfigUpdate();

        List<String> stored = waitFor(() -> {
            try {
                return DBClient.INSTANCE.getDatabase().queries().getAllMissionIDs().executeAsList();
            } catch (RuntimeException notYet) {
                return Collections.<String>emptyList();
            }
        });
        assertEquals(Set.of("M-VIEW", "M-CART"), new HashSet<>(stored));

        NativeModule missions = JsCall.module(JsCall.context(Robolectric.buildActivity(Activity.class).setup().get()), "MissionsModule");
        assertEquals(true, JsCall.call(missions, "shouldShowMissionNudge").await(Duration.ofSeconds(10)).value());
        assertEquals("v2.0.0-" + AppVersionFinder.getVersionCode(), JsCall.call(missions, "getMissionVersion").value());
    }

    @Test
    public void missionsSetUpForAGuestAreFetchedWhenTheUserSignsInAndAnswerTheProductPage() {
        // the launch's config fetch publishes the config (missions on): the SDK is set up for a guest
        Configurator.publishConfig(Configurator.getInstance());
        NativeModule missions = JsCall.module(JsCall.context(Robolectric.buildActivity(Activity.class).setup().get()), "MissionsModule");
        String version = "v2.0.0-" + AppVersionFinder.getVersionCode();
        TestHelpers.waitFor(() -> version.equals(JsCall.call(missions, "getMissionVersion").value()));
        assertEquals(false, JsCall.call(missions, "shouldShowMissionNudge").value());

        // then the user signs in: the app's post-login work tells the SDK, which fetches her missions
        signIn("asha@example.com", "asha@123");
        LoginHelper.onUserLoggedIn("asha@example.com");
        assertEquals(true, JsCall.call(missions, "shouldShowMissionNudge").await(Duration.ofSeconds(10)).value());
        // a Nike product page: the mission's next milestone (a Nike in the wishlist) counts it
        Object pdp = JsCall.call(missions, "getPDPDataForMilestone", Map.of("brand", "Nike")).await(Duration.ofSeconds(10)).value();
        assertEquals("MS-VIEW-2", ((Map<?, ?>) pdp).get("milestoneID"));
    }

    static <T> List<T> waitFor(Supplier<List<T>> rows) {
        long end = System.currentTimeMillis() + 15000;
        List<T> got = rows.get();
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            got = rows.get();
        }
        return got;
    }
}
