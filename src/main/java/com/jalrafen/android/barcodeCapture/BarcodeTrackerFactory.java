package com.jalrafen.android.barcodeCapture;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Makes a tracker for each barcode the detector finds: it keeps a graphic of the barcode on the
 * overlay while the barcode is seen. Outside barcode mode (QR codes) each new code is handed to
 * the listener at once; in barcode mode the listener picks one from the overlay.
 */
public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {

    /**
     * The screen that takes the scanned codes.
     */
    public interface IBarcodeListner {
        int getRequestCode();

        boolean isBarcodeMode();

        void handleBarcode(Barcode barcode);
    }

    private final GraphicOverlay<BarcodeGraphic> overlay;
    private final IBarcodeListner listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> overlay, IBarcodeListner listener) {
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        final BarcodeGraphic graphic = new BarcodeGraphic(overlay);
        return new Tracker<Barcode>() {
            private boolean missing;

            @Override
            public void onNewItem(int id, final Barcode item) {
                overlay.add(graphic);
                graphic.updateItem(item);
                if (!listener.isBarcodeMode()) {
                    mainHandler.post(() -> listener.handleBarcode(item));
                }
            }

            @Override
            public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
                // Shown again after a missing frame; the overlay's list would hold a second copy
                // if it were added on every update.
                if (missing) {
                    overlay.add(graphic);
                    missing = false;
                }
                graphic.updateItem(item);
            }

            @Override
            public void onMissing(Detector.Detections<Barcode> detections) {
                missing = true;
                overlay.remove(graphic);
            }

            @Override
            public void onDone() {
                overlay.remove(graphic);
            }
        };
    }
}
