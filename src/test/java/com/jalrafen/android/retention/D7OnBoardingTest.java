/*
 * These tests run the retention flows against StubServer: the upgrade onboarding screen built from
 * the server's onboarding config, and the new-user coupons loaded for whoever is signed in.
 * D7Controller keeps the loaded coupons and config and is only reached through static calls, so
 * setup resets both, as well as Fresco and the server. The tests then wait, by polling, until the
 * screen or the controller shows what the server answered. The one case that expects no result
 * instead idles the main looper for a fixed time.
 */
package com.jalrafen.android.retention;

import static com.jalrafen.android.TestHelpers.signIn;
import static com.jalrafen.android.TestHelpers.useWifi;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.retention.activities.D7OnBoardingActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.views.common.MyntraTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The retention jobs on the stand-in server: the upgrade onboarding screen from the onboarding
 * config, and the new-user (d7) coupons with their description text.
 */
@RunWith(RobolectricTestRunner.class)
public class D7OnBoardingTest {

    /**
     * A new server is started for each test and stopped after it.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        // The screens' image views need Fresco's drawee set up: the previous test's application
        // shut it down (onTerminate), and FrescoInitializer's own config leaves the drawee unset.
        Fresco.shutDown();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // useWifi is called before any screen is built, so every load below runs under the same
        // network setting.
        useWifi();
        // Both values are cleared because the waits below poll them. A value left behind by an
        // earlier test would satisfy those waits at once.
        D7Controller.setUserCoupons(null);
        D7Controller.setOnboardingConfig(null);
    }

    @After
    public void stop() {
        server.stop();
        // Clears the global Koin context after the server stops, so the next test starts without
        // it.
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void theUpgradeScreenShowsTheServersOnboardingOnce() {
        D7OnBoardingActivity activity = Robolectric.buildActivity(D7OnBoardingActivity.class).setup().get();
        // The view is checked for null before reading its visibility. The title only counts once
        // the loaded config has made it visible.
        waitFor(() -> activity.findViewById(R.id.onboarding_title) != null
            && activity.findViewById(R.id.onboarding_title).getVisibility() == View.VISIBLE);
        assertEquals("What's new in this version", ((MyntraTextView) activity.findViewById(R.id.onboarding_title)).getText().toString());
        assertEquals("Later", ((MyntraTextView) activity.findViewById(R.id.tv_bottom_text_two)).getText().toString());

        // The same key again: nothing new to show, so the screen closes.
        D7OnBoardingActivity again = Robolectric.buildActivity(D7OnBoardingActivity.class).setup().get();
        // The test passes once the second screen finishes itself. It does not wait for any view to
        // appear.
        waitFor(again::isFinishing);
    }

    @Test
    public void aNewUsersFirstCouponReadsAsItsAmountOff() {
        signIn("ravi@example.com", "ravi@123");
        // loadUserCoupons starts the load, and the result shows up later through getUserCoupons.
        D7Controller.loadUserCoupons();
        waitFor(() -> D7Controller.getUserCoupons() != null);
        // The first coupon's description is the text the user sees.
        assertEquals("Rs. 200 off", D7Controller.getUserCoupons().userCoupons.get(0).couponDescriptionText);
    }

    @Test
    public void aUserWithOrdersGetsNoNewUserCoupons() throws Exception {
        signIn("asha@example.com", "asha@123");
        D7Controller.loadUserCoupons();
        // There is no condition to wait for when no coupons are expected. So the main looper is
        // idled 100 times with 10 ms sleeps in between, about one second in all, to give a late
        // answer the chance to set the coupons.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(D7Controller.getUserCoupons());
    }
}
