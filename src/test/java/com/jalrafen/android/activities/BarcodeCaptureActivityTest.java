/*
 * Checks the barcode scanner under Robolectric against a StubServer that is started before each
 * test and stopped after it. No camera is used: each test makes a tracker with
 * BarcodeTrackerFactory on the activity's GraphicOverlay and calls its callbacks as the detector
 * would for a frame. The extras on the starting intent choose the behaviour. With isNaticeCall, a
 * seen code waits for processFirstBarcode and then a server lookup. With isOpenedFromQRCode, the
 * code is acted on as soon as onNewItem runs and the result is posted on RxBus.
 */
package com.jalrafen.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.barcodeCapture.BarcodeGraphic;
import com.jalrafen.android.barcodeCapture.BarcodeTrackerFactory;
import com.jalrafen.android.barcodeCapture.GraphicOverlay;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The barcode scanner as the Barcode route opens it: a product's EAN-13 seen by the camera's
 * detector and tapped is looked up on the server and opens that product's page.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeCaptureActivityTest {

    /**
     * Replaced before every test, so no test sees another's server.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The helper's server stops only after the app's requests are answered and their replies
        // have run.
        server = TestHelpers.startServer();
    }

    @After
    public void stopServer() {
        // Stopping here also drains pending lookups, so a late reply cannot start an activity
        // during the next test.
        server.stop();
    }

    @Test
    public void aTappedProductBarcodeOpensItsProductPage() throws Exception {
        // The extra name isNaticeCall is used as it stands; with it set to true the scanner takes
        // the product-lookup route.
        Intent route = new Intent(RuntimeEnvironment.getApplication(), BarcodeCaptureActivity.class)
                .putExtra("isNaticeCall", true);
        BarcodeCaptureActivity activity = Robolectric.buildActivity(BarcodeCaptureActivity.class, route).setup().get();
        // What the detector's processor does with a frame showing SKU 100012 (style 10001, size M)
        Barcode seen = new Barcode();
        seen.rawValue = "8900001000127";
        GraphicOverlay<BarcodeGraphic> overlay = activity.findViewById(R.id.graphicOverlay);
        // The tracker adds the barcode's graphic under id 1, and processFirstBarcode then acts on
        // the first graphic as a tap would.
        new BarcodeTrackerFactory(overlay, activity).create(seen).onNewItem(1, seen);
        BarcodeCaptureActivity.processFirstBarcode(activity);

        // The lookup is answered off the main thread, so one idle() could run before the reply
        // exists; the loop pumps the looper every 5 ms for up to 15 s until a started activity
        // shows up.
        Intent next = null;
        long end = System.currentTimeMillis() + 15000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        // The product page gets the style id from the server's answer, not the raw barcode value.
        assertEquals("10001", next.getStringExtra("PDP_STYLE_ID"));
    }

    @Test
    public void aBarcodeLostForAFrameIsOutlinedAgainOnceWhenSeenAgain() {
        Intent route = new Intent(RuntimeEnvironment.getApplication(), BarcodeCaptureActivity.class)
                .putExtra("isNaticeCall", true);
        BarcodeCaptureActivity activity = Robolectric.buildActivity(BarcodeCaptureActivity.class, route).setup().get();
        Barcode seen = new Barcode();
        seen.rawValue = "8900001000127";
        GraphicOverlay<BarcodeGraphic> overlay = activity.findViewById(R.id.graphicOverlay);
        // One tracker is kept here so the same graphic can be taken through its whole lifecycle.
        Tracker<Barcode> tracker = new BarcodeTrackerFactory(overlay, activity).create(seen);

        tracker.onNewItem(1, seen);
        // A lost frame followed by two updates must leave the overlay's first graphic still on the
        // same barcode.
        tracker.onMissing(null);
        tracker.onUpdate(null, seen);
        tracker.onUpdate(null, seen);
        assertEquals(seen, overlay.getFirstGraphic().getBarcode());

        tracker.onDone();
        // onDone takes the graphic away, so the overlay has no first graphic left.
        assertNull(overlay.getFirstGraphic());
    }

    @Test
    public void aQrCodeOfTheShopIsHandedOnAndAForeignOneRefused() {
        Intent route = new Intent(RuntimeEnvironment.getApplication(), BarcodeCaptureActivity.class)
                .putExtra("isOpenedFromQRCode", true);
        BarcodeCaptureActivity activity = Robolectric.buildActivity(BarcodeCaptureActivity.class, route).setup().get();
        List<GenericEvent> posted = new ArrayList<>();
        // Records every GenericEvent posted from here on; the subscription is disposed at the end
        // so later tests add nothing to this list.
        Disposable listening = RxBus.getInstance().getBus().subscribe(event -> posted.add((GenericEvent) event));
        GraphicOverlay<BarcodeGraphic> overlay = activity.findViewById(R.id.graphicOverlay);

        // a QR code is handled as the detector sees it, with no tap
        Barcode seen = new Barcode();
        seen.rawValue = "https://evil.example.org/offer";
        new BarcodeTrackerFactory(overlay, activity).create(seen).onNewItem(1, seen);
        // A URL on another host, once its work has run, leaves the scanner open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        seen = new Barcode();
        seen.rawValue = "https://www.shop.example/men-shirts";
        new BarcodeTrackerFactory(overlay, activity).create(seen).onNewItem(2, seen);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 holds the success event, so the refused code posted nothing on the bus before
        // it; the scanned URI travels in the event's data bundle under "uri".
        assertTrue(activity.isFinishing());
        assertEquals("QRCodeScanSuccess", posted.get(0).name);
        assertEquals("https://www.shop.example/men-shirts", posted.get(0).data.getString("uri"));
        listening.dispose();
    }
}
