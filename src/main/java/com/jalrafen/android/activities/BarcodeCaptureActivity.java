/*
 * Runs a camera screen that detects barcodes with the Play services vision BarcodeDetector and
 * acts on the barcode picked by a single tap, in one of three modes chosen from intent extras by
 * getLayoutResId. onCreate connects the detector to a MultiProcessor whose trackers draw into
 * mGraphicOverlay, builds mCameraSource and starts mPreview, and the lifecycle methods stop,
 * restart and release that preview. A confirmed tap goes through processFirstBarcode to
 * handleBarcode. In QR mode it posts an allowed URL on the RxBus, in native mode it looks up the
 * product SKU and opens the product page, and otherwise it returns the Barcode to the caller as
 * the activity result. Pinch gestures set the camera zoom when the gesture ends, and analytics
 * events record screen load, scans, success and failure.
 */
package com.jalrafen.android.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.react.bridge.WritableNativeMap;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.barcodeCapture.BarcodeGraphic;
import com.jalrafen.android.barcodeCapture.BarcodeTrackerFactory;
import com.jalrafen.android.barcodeCapture.CameraSource;
import com.jalrafen.android.barcodeCapture.CameraSourcePreview;
import com.jalrafen.android.barcodeCapture.GraphicOverlay;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.helpers.PDPHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.builders.resultset.Entity;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.model.ProductSkuResponse;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that detects barcodes and QR codes with the camera. During detection overlay
 * graphics are drawn for the detected barcodes.
 */
public class BarcodeCaptureActivity extends PermissionsActivity implements BarcodeTrackerFactory.IBarcodeListner {
    /**
     * Request code handed to getErrorDialog when Play services reports a status other than
     * SUCCESS.
     */
    private static final int RC_HANDLE_GMS = 9001;
    private static final String TAG = "Barcode-reader";
    /**
     * Starting value of rawValueType in the SKU success callback.
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * Supplies pdpService, which looks up the scanned value in native mode.
     */
    public final PDPHelper pdpHelper = new PDPHelper();
    /**
     * Set by ButterKnife.bind in onCreate through BarcodeCaptureActivity_ViewBinding, then given a
     * click listener that finishes the activity.
     */
    @BindView(R.id.barcode_cross)
    ImageView barcodeClose;

    /**
     * Built in onCreate only when the CAMERA permission is held, and set to null when starting the
     * preview throws IOException, so onResume and onScaleEnd skip it after that.
     */
    private CameraSource mCameraSource;
    private CameraSourcePreview mPreview;
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    // helper objects for detecting taps and pinches.
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;
    /**
     * Set only by getLayoutResId; qrcode is checked first there, so at most one of the two flags is
     * true.
     */
    private boolean nativeCall;
    private boolean qrcode;
    /**
     * Last non-empty QR payload handled; a repeat equal to it, ignoring case, fires no event and
     * no navigation.
     */
    private String prevUris = null;

    /**
     * Sends a barcode_failure analytics event on the activity's screen with reason as its custom
     * data. The SKU error callback calls it with either the invalid-barcode message or the
     * exception text.
     */
    public static void reportFailure(BarcodeCaptureActivity activity, String reason) {
        activity.screen = activity.screen;
        MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
        eventBuilder.addAttribute("barcode_failure", "eventName");
        eventBuilder.addAttribute("entity_event", "eventType");
        eventBuilder.setScreen(activity.screen);
        eventBuilder.setCustomData(new CustomData(reason, null, null, null, null));
        eventBuilder.setCategory("Barcode Scanner");
        eventBuilder.setAction("barcode_failure");
        MynacoEvent event = eventBuilder.build();
        AnalyticsHelper.routeEvent(event);
    }

    /**
     * Hands the barcode of the overlay's first graphic to handleBarcode and returns true only when
     * a barcode was handled. With no graphic it returns false silently. A graphic without a
     * barcode shows an error snackbar and also returns false, so the tap listener falls back to
     * default handling.
     */
    public static boolean processFirstBarcode(final BarcodeCaptureActivity activity) {
        Barcode barcode = null;
        BarcodeGraphic graphic = activity.mGraphicOverlay.getFirstGraphic();
        if (graphic != null) {
            barcode = graphic.getBarcode();
            if (barcode != null) {
                activity.handleBarcode(barcode);
            } else {
                U.showErrorSnackbar(activity, activity.getString(R.string.no_barcode_error));
            }
        }
        return barcode != null;
    }

    /**
     * Screen-load event for the QR screen; onCreate calls it only after the preview starts in QR
     * mode.
     */
    public static void trackQrScreenLoad() {
        MynacoScreenBuilder screenBuilder = new MynacoScreenBuilder();
        screenBuilder.setScreenName("QRcodeCaptureActivity");
        Screen qrcodeScreen = screenBuilder.build();

        MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
        eventBuilder.addAttribute("QR code - QR_screen_loaded", "eventName");
        eventBuilder.addAttribute("screenLoad", "eventType");
        eventBuilder.addAttribute("QR code", "eventCategory");
        eventBuilder.setScreen(qrcodeScreen);
        eventBuilder.setAction("qrcode_screenload");
        MynacoEvent event = eventBuilder.build();
        AnalyticsHelper.routeEvent(event);
    }

    /**
     * Handles a detected barcode.
     *
     * @param barcode barcode detected in the camera graphic
     */
    public void handleBarcode(Barcode barcode) {
        // QR mode treats the raw value as a URI string. Native and plain modes are handled in the
        // else branch.
        if (qrcode) {
            final String urdata = barcode.rawValue;
            // An empty or null raw value shows the invalid-QR error and leaves prevUris unchanged.
            if (!TextUtils.isEmpty(urdata)) {
                /* This is to prevent multiple events from firing when only one event needs to be fired.*/

                if (TextUtils.isEmpty(prevUris) || !urdata.equalsIgnoreCase(prevUris)) { // verifies if the same qr code is read previously
                    // Reached only when the value differs from prevUris. Repeated detections of
                    // code A fire one scan event. Scanning A, B, A fires three, because only the
                    // last value is kept.
                    MynacoScreenBuilder screenBuilder = new MynacoScreenBuilder();
                    screenBuilder.setScreenName("QRcodeCaptureActivity");
                    Screen qrcodeScreen = screenBuilder.build();
                    if (urdata != null) {

                        MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
                        eventBuilder.addAttribute("QR code - QR_scanned", "eventName");
                        eventBuilder.addAttribute("widgetLoad", "eventType");
                        eventBuilder.addAttribute("QR code", "eventCategory");
                        eventBuilder.setScreen(qrcodeScreen);
                        MynacoWidgetBuilder widgetBuilder = new MynacoWidgetBuilder();
                        widgetBuilder.setData(urdata);
                        eventBuilder.setWidget(widgetBuilder.build());
                        eventBuilder.setAction("qrcode_scan_success");
                        MynacoEvent event = eventBuilder.build();
                        AnalyticsHelper.routeEvent(event);
                    }

                    // Only URLs accepted by WebViewUtils.isUrlWhitelisted are forwarded. The
                    // activity finishes, then the URI is posted under the key "uri" in a
                    // QRCodeScanSuccess event to RxBus subscribers.
                    if (WebViewUtils.isUrlWhitelisted(Uri.parse(urdata))) {
                        finish();
                        WritableNativeMap map = new WritableNativeMap();
                        map.putString("uri", urdata);

                        RxBus rxBus = RxBus.getInstance();
                        GenericEvent event = new GenericEvent("QRCodeScanSuccess");
                        event.data = map;
                        rxBus.post(event);

                    } else {
                        // A rejected URL still becomes prevUris just below, so scanning the same
                        // code again does not repeat this snackbar.
                        U.showErrorSnackbar(this, getString(R.string.invalid_qrcode_error));

                    }
                }
                //Sets the previous qr code value.
                prevUris = urdata;
            } else {
                // The empty-value error repeats on every detection, since prevUris is not updated
                // on this path.
                U.showErrorSnackbar(this, getString(R.string.invalid_qrcode_error));
            }

        } else {

            // Native mode sends the raw value to an asynchronous SKU lookup, and the activity
            // stays open until a response with a product id arrives.
            if (nativeCall) {
                final String rawValue = barcode.rawValue;
                // Read before the callback is built, so screen and its screenReferrer must already
                // be set; a null screenReferrer throws NullPointerException here.
                final String referrerScreenName = screen.screenReferrer.screenName;

                final ServiceCallback<ProductSkuResponse> skuCallback = new ServiceCallback<ProductSkuResponse>() {
                    @Override
                    public void onError(final MyntraException e) {
                        // The response can arrive after the activity began finishing. Returning
                        // early keeps snackbars and events off a closing screen.
                        if (isFinishing()) {
                            return;
                        }
                        // With a captured value the user sees the invalid-barcode error and that
                        // message is reported. Otherwise the exception text is reported without a
                        // snackbar.
                        if (rawValue != null) {
                            U.showErrorSnackbar(BarcodeCaptureActivity.this, getString(R.string.barcode_invalid_error));
                            reportFailure(BarcodeCaptureActivity.this, getString(R.string.barcode_invalid_error));
                        } else {
                            reportFailure(BarcodeCaptureActivity.this, e.toString());
                        }
                    }

                    @Override
                    public void onSuccess(final ProductSkuResponse r) {
                        if (isFinishing()) {
                            return;
                        }
                        int rawValueType = DEFAULT_CODE;
                        MynacoEvent e = null;
                        screen = screen;
                        // The success event needs both a product id and a non-empty name. It also
                        // stores a BARCODE SingleDataSet holding those values on the screen.
                        if (r != null && r.productId != null && !TextUtils.isEmpty(r.productName)) {
                            SingleDataSet singleDataSet = new SingleDataSet();
                            singleDataSet.entityId = r.productId;
                            singleDataSet.entityType = "BARCODE";
                            singleDataSet.entityName = r.productName;
                            screen.dataSet = singleDataSet;
                            List<Entity> entities = new ArrayList<>();
                            Entity entity = new Entity(null, null, "BARCODE", null);
                            entities.add(entity);

                            MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
                            eventBuilder.addAttribute("barcode_success", "eventName");
                            eventBuilder.addAttribute("entity_event", "eventType");
                            eventBuilder.setScreen(screen);
                            eventBuilder.setCustomData(new CustomData("Success", null, null, null, null));
                            eventBuilder.setCategory("Barcode Scanner");
                            MynacoWidgetBuilder widgetBuilder = new MynacoWidgetBuilder();
                            widgetBuilder.setEntities(entities);
                            eventBuilder.setWidgetItems(widgetBuilder.build());
                            eventBuilder.setAction("barcode_success");
                            e = eventBuilder.build();
                            AnalyticsHelper.routeEvent(e);
                        }

                        // Navigation needs only productId, so a response with an id but no name
                        // still opens the product page, and buildReferrer then receives a null
                        // event.
                        if (r != null && r.productId != null) {
                            Bundle b = new Bundle();
                            b.putSerializable("_referrer_", buildReferrer(e));
                            // Resolves the path "/" + productId to an intent; for example, a
                            // productId of 12345 gives "/12345". The referrer goes both into the
                            // resolver bundle and onto the intent.
                            Intent intent = MyntraResourceMatcher.resolveIntent(BarcodeCaptureActivity.this, "/" + r.productId, b);
                            intent.putExtra("_referrer_", buildReferrer(e));
                            intent.putExtra("PDP_STYLE_ID", r.productId);
                            intent.putExtra("Referer", screen.screenReferrer.screenName);
                            startActivity(intent);
                            finish();
                        }
                    }
                };
                // Starts the lookup; the result or error is delivered to skuCallback.
                pdpHelper.pdpService.fetchProductSku(skuCallback, rawValue);

            } else {
                // Plain mode returns the Barcode object under SCAN_BARCODE with result code
                // SUCCESS and closes, so the caller reads it in its activity-result handling.
                Intent data = new Intent();
                data.putExtra("SCAN_BARCODE", barcode);
                setResult(CommonStatusCodes.SUCCESS, data);
                finish();
            }
        }
    }

    @Override
    public int getLayoutResId() {
        // Picks the layout and sets the mode flag from the extras. isOpenedFromQRCode wins over
        // isNaticeCall, and missing extras give the plain barcode layout with both flags false.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.getBoolean("isOpenedFromQRCode")) {
            qrcode = true;
            return R.layout.activity_qrcode;
        } else if (bundle != null && bundle.getBoolean("isNaticeCall") && !qrcode) {
            nativeCall = true;
            return R.layout.activity_barcode_pdp;
        } else {
            return R.layout.activity_barcode;
        }
    }

    @Override
    public int getRequestCode() {

        // Constant request code reported to the base PermissionsActivity.
        return 57;
    }

    @Override
    public boolean isBarcodeMode() {

        // True in native and plain modes and false only in QR mode.
        return !qrcode;
    }

    @Override
    public Screen getScreen() {
        // Builds a new screen named BarcodeCaptureActivity on each call. QR events build their own
        // screen, named QRcodeCaptureActivity.
        MynacoScreenBuilder screenBuilder = new MynacoScreenBuilder();
        screenBuilder.setScreenName("BarcodeCaptureActivity");
        return screenBuilder.build();
    }

    @Override
    public void onBackPressed() {
        // Back reports CANCELED, which differs from the SUCCESS code used for a scanned barcode.
        setResult(CommonStatusCodes.CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Binds barcodeClose. The binding requires a barcode_cross ImageView, so every layout
        // returned by getLayoutResId needs one.
        ButterKnife.bind(this);
        mPreview = findViewById(R.id.preview);
        mGraphicOverlay = findViewById(R.id.graphicOverlay);
        MyntraTextView qrTextView = findViewById(R.id.qrcode_box_text);
        // The text view may be absent from the chosen layout; the null check lets such layouts
        // load.
        if (qrTextView != null) {
            qrTextView.setText(Configurator.getInstance().qrCodeActivityText);
        }

        // Check for the camera permission before accessing the camera.
        gestureDetector = new GestureDetector(this, new CaptureGestureListener());
        // Both detectors are created before the permission check, so onTouchEvent can use them
        // even when no camera is started.
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());

        // Without the CAMERA permission no detector or camera source is built. mCameraSource stays
        // null and only the close button is wired.
        if (hasPermission(Manifest.permission.CAMERA)) {
            Context context = getApplicationContext();
            BarcodeDetector.Builder detectorBuilder = new BarcodeDetector.Builder(context);
            BarcodeDetector barcodeDetector = detectorBuilder.build();
            // The factory gets the overlay and this activity as IBarcodeListner, so each tracker
            // it creates draws into the mGraphicOverlay that processFirstBarcode reads.
            BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mGraphicOverlay, this);
            MultiProcessor.Builder multiProcessorBuilder = new MultiProcessor.Builder<>(barcodeFactory);
            MultiProcessor multiProcessor = multiProcessorBuilder.build();
            // Releases the previously set processor before the new one takes its place.
            barcodeDetector.setProcessor(multiProcessor);
            // A barcode detector is created to track barcodes.  An associated multi-processor instance
            // is set to receive the barcode detection results, track the barcodes, and maintain
            // graphics for each barcode on screen.  The factory is used by the multi-processor to
            // create a separate tracker instance for each barcode.

            // Creates the camera source that feeds the barcode detector.
            CameraSource.Builder cameraBuilder = new CameraSource.Builder(getApplicationContext(), barcodeDetector);
            // The facing, preview-size and frame-rate setters take no arguments here. Focus is
            // continuous-picture and the flash mode is null.
            cameraBuilder.setFacing();
            cameraBuilder.setRequestedPreviewSize();
            cameraBuilder.setRequestedFps();
            cameraBuilder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            cameraBuilder.setFlashMode(null);
            mCameraSource = cameraBuilder.build();


            /*check if google play services is available on the device */

            int code = GoogleApiAvailability.getInstance().// to get the instance
                    isGooglePlayServicesAvailable(getApplicationContext());

            // Any status other than SUCCESS shows a dialog for resolving it. Camera setup
            // continues afterwards either way.
            if (code != ConnectionResult.SUCCESS) {
                GoogleApiAvailability.getInstance() //to get the instance
                        .getErrorDialog(this, code, RC_HANDLE_GMS) //dialog that lets the user resolve the error
                        .show();
            }

            if (mCameraSource != null) {
                try {
                    // The preview starts here and again in onResume. An IOException releases and
                    // clears the camera source so later starts are skipped, and the QR screen-load
                    // event is sent only after a successful start.
                    mPreview.start(mCameraSource, mGraphicOverlay);
                    if (qrcode) {
                        trackQrScreenLoad();
                    }
                } catch (IOException e) {
                    mCameraSource.release();
                    mCameraSource = null;
                }
            }
        }

        // Finishing here sets no result, unlike onBackPressed, which sets CANCELED.
        barcodeClose.setOnClickListener(v -> finish());
    }


    /**
     * Restarts the camera.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restarts only when both objects exist and the permission is still granted. On failure
        // both are released and set to null, so onPause and onDestroy skip them.
        if (mCameraSource != null && mPreview != null) {
            try {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    mPreview.start(mCameraSource, mGraphicOverlay);
                }
            } catch (IOException e) {
                mCameraSource.release();
                mCameraSource = null;
                mPreview.release();
                mPreview = null;
            }
        }
    }

    /**
     * Stops the camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPreview != null) {
            // stop keeps the preview and camera source for a restart in onResume; only onDestroy
            // releases the preview.
            mPreview.stop();
        }
    }

    /**
     * Releases the camera preview.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPreview != null) {
            mPreview.release();
        }
    }

    /**
     * Passes touch events to the scale and tap gesture detectors.
     *
     * @param event :- touch event
     * @return boolean value of the event captured or not!
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors get every event because both calls run before the ||. super.onTouchEvent
        // is called only when neither detector consumed the event.
        boolean get = scaleGestureDetector.onTouchEvent(event);
        boolean getGesture = gestureDetector.onTouchEvent(event);
        return get || getGesture || super.onTouchEvent(event);
    }


    public class CaptureGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Handles the first detected barcode when a single tap is confirmed.
         */

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            e.getRawX();
            e.getRawY();

            // When no barcode is handled, the default SimpleOnGestureListener result (false) is
            // returned.
            return processFirstBarcode(BarcodeCaptureActivity.this)
                    || super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Listener for scale gestures that zooms the camera.
     */
    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Scale changes are applied when the gesture ends.
         *
         * @param detector Type scale gesture detector
         * @return always false
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false leaves the update unconsumed, so the detector keeps accumulating
            // from the gesture start and onScaleEnd sees the whole pinch.
            return false;
        }

        /**
         * True if listener accepts the beginning of scaling
         *
         * @param detector Type scale gesture detector
         * @return True if listener accepts the beginning of scaling
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Accepting the start is what makes the detector report onScale and onScaleEnd for
            // this gesture.
            return true;
        }

        /**
         * Applies the gesture's scale factor as camera zoom.
         *
         * @param detector Type scale gesture detector
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (mCameraSource != null) {
                // The factor is above 1 when fingers spread and below 1 when they pinch. For
                // example, fingers moving from 100 px to 150 px apart pass 1.5 to doZoom. Nothing
                // happens when the camera source is null.
                mCameraSource.doZoom(detector.getScaleFactor());
            }
        }
    }



}
