/*
 * Checks how the web bridge updates the bag count kept in shared preferences when a page sends a
 * cart-count event, against a StubServer started for each test. The test marks the count unknown
 * with -1 and sends an event, then polls until the fetched count is stored. It then sends a second
 * event while the count is known.
 */
package com.jalrafen.android.activities;

import static com.jalrafen.android.TestHelpers.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.helpers.LoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The bag count a checkout page reports through the bridge: a known count takes the page's
 * quantity, an unknown one is fetched from the server instead.
 */
@RunWith(RobolectricTestRunner.class)
public class MYNJSInterfaceTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        LoginHelper.resetUserServices();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The first argument is the value returned when nothing is stored, the same -1 the test writes
     * to mean unknown.
     */
    private static int storedCount() {
        return SharedPreferenceHelper.getInt(-1, "CART_COUNT_PREF", "CART_COUNT");
    }

    /**
     * Polls for up to 15 seconds, idling the main looper between checks so posted callbacks run.
     * On timeout it returns quietly and leaves the assertion after it to fail.
     */
    private static void awaitCount(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (storedCount() != count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void anUnknownBagCountIsFetchedAndAKnownOneTakesThePagesQuantity() throws Exception {
        // asha's bag on the server holds 2 items
        signIn("asha@example.com", "asha@123");
        Activity activity = Robolectric.setupActivity(Activity.class);
        MYNJSInterface bridge = new MYNJSInterface(activity, new WebView(activity));
        // The -1 makes the next event fetch the count from the server rather than take the page's
        // quantity.
        SharedPreferenceHelper.putInt("CART_COUNT_PREF", "CART_COUNT", -1, true);

        bridge.mynacoSendEventV2("Cart", "cartCountEvent", "{\"action\":\"add\",\"quantity\":5}", null);
        awaitCount(2);
        assertEquals(2, storedCount());

        bridge.mynacoSendEventV2("Cart", "cartCountEvent", "{\"action\":\"add\",\"quantity\":3}", null);
        // No wait here: with a known count, the page's quantity is stored during the call itself.
        assertEquals(3, storedCount());
    }
}
