/*
 * Robolectric tests of WebViewActivity, each against a StubServer that is started before the test
 * and stopped after it. The first test signs in, opens the wishlist page and loads the app's
 * wishlist. It then calls the JavaScript interface registered under the configured bridge
 * namespace, watches RxBus for the icon-update event and reads the wishlist styles. The second
 * test backs out of CartActivity and a web page, and the third hands a scanned Barcode back as an
 * activity result and reads the JavaScript the page was given.
 */
package com.jalrafen.android.activities;

import static com.jalrafen.android.TestHelpers.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.gms.vision.barcode.Barcode;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.helpers.LoginHelper;
import com.jalrafen.android.helpers.WishlistHelper;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * A web page opened by the web-view route calls the app's bridge (MyntApp): after the page has
 * wishlisted a style, the app's wishlist (the signed-in user's, from the server) holds it too.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Started fresh for each test in startServer and stopped in stopServer; every page URL here is
     * built from its baseUrl.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        // Runs after the server is up and before any test signs in, so the signIn in the first
        // test starts from this reset.
        LoginHelper.resetUserServices();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aStyleThePageWishlistsThroughTheBridgeIsInTheUsersWishlist() throws Exception {
        signIn("ravi@example.com", "ravi@123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", server.baseUrl() + "/my/wishlist").putExtra("TITLE", "Wishlist");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Idling the main looper runs the work that setup posted, such as the page load, before
        // the WebView is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = activity.findViewById(R.id.webView_myntra);
        // The shadow records the last URL passed to loadUrl, so this shows that the URL extra
        // reached the WebView unchanged.
        assertEquals(server.baseUrl() + "/my/wishlist", shadowOf(page).getLastLoadedUrl());

        // The app's wishlist as it stands after sign-in: the user's, from the server
        AtomicReference<Object> fetched = new AtomicReference<>();
        // Both the success and the error callback store into the same reference, so the wait below
        // ends on either outcome; the test does not check which one it was.
        WishlistHelper.fetchWishlist().subscribe(fetched::set, fetched::set);
        // Bounded wait of up to 15 seconds that idles the main looper on each 5 ms pass so that
        // callbacks posted to it can run; if nothing arrives, the loop just ends.
        long fetchEnd = System.currentTimeMillis() + 15000;
        while (fetched.get() == null && System.currentTimeMillis() < fetchEnd) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        // This is the object the activity registered with addJavascriptInterface under the
        // configured namespace; the test calls its methods directly, as script in the page would.
        MYNJSInterface bridge = (MYNJSInterface) shadowOf(page).getJavascriptInterface(Configurator.getInstance().jsBridgeNameSpace);
        AtomicReference<String> iconUpdate = new AtomicReference<>();
        // Subscribed before the bridge call so that the event it posts cannot be missed; only
        // GenericEvents named updateWishlistIconStatus are kept, by their styleId.
        RxBus.getInstance().getBus().subscribe(event -> {
            if (event instanceof GenericEvent && "updateWishlistIconStatus".equals(((GenericEvent) event).name)) {
                iconUpdate.set(((GenericEvent) event).data.getString("styleId"));
            }
        });
        // Called with an empty first argument and style 10014, so the icon-update event is
        // expected to carry 10014.
        bridge.clearWishlistCache("", "10014");
        // The same bounded 15-second wait as above, this time for the event's styleId.
        long end = System.currentTimeMillis() + 15000;
        while (iconUpdate.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("10014", iconUpdate.get());

        // The app's wishlist: the user's wishlist from the server (10001) with the page's style
        AtomicReference<Set<String>> styles = new AtomicReference<>();
        // No wait follows, so the assertion relies on getWishlistStyles delivering its set while
        // subscribe runs; otherwise styles is still null.
        WishlistHelper.INSTANCE.getWishlistStyles(null).subscribe(styles::set);
        // 10001 is the user's wishlist from the server and 10014 is the style added through the
        // bridge; a missing or extra style fails.
        assertEquals(Set.of("10001", "10014"), styles.get());
    }

    @Test
    public void backClosesTheBagAndAWebPage() {
        // each hands back to its fragment, which hands back to the screen's own back
        CartActivity bag = Robolectric.buildActivity(CartActivity.class).setup().get();
        // onBackPressed is called directly, and isFinishing is true once the activity has called
        // finish.
        bag.onBackPressed();
        assertTrue("the bag closes", bag.isFinishing());
        Intent orders = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", server.baseUrl() + "/my/orders").putExtra("TITLE", "Orders");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, orders).setup().get();
        // The same back path, for a web page opened on the orders URL.
        page.onBackPressed();
        assertTrue("the page closes", page.isFinishing());
    }

    @Test
    public void aCodeScannedForThePageIsHandedToItAsText() {
        Intent orders = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", server.baseUrl() + "/my/orders").putExtra("TITLE", "Orders");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, orders).setup().get();
        // Idling lets setup's queued work run so that the WebView and its bridge exist before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = activity.findViewById(R.id.webView_myntra);
        ((MYNJSInterface) shadowOf(page).getJavascriptInterface(Configurator.getInstance().jsBridgeNameSpace)).barcodeActivity();
        // The bridge call above starts the scanner; this Barcode, with only rawValue set, is the
        // result that scanner is made to return.
        Barcode code = new Barcode();
        code.rawValue = "AB-1002";
        // getNextStartedActivity gives the intent the bridge call started, so the result goes back
        // to that request with result code 0 and the Barcode under SCAN_BARCODE.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 0, new Intent().putExtra("SCAN_BARCODE", code));
        // The raw value is written, quoted, into the page element with id barcode through
        // evaluateJavascript.
        assertEquals("document.getElementById('barcode').value = \"AB-1002\"", shadowOf(page).getLastEvaluatedJavascript());
    }
}
