/*
 * Hosts a SurfaceView and starts the CameraSource only once both a start was requested and the
 * surface exists, whichever comes last. The two flags are checked together in startIfReady. After
 * a start it passes the preview size to the overlay and clears old graphics. stop only stops the
 * camera, while release also frees the source and forgets it.
 */
package com.jalrafen.android.barcodeCapture;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows the camera preview on a surface and sizes the graphic overlay to it. The camera starts
 * once both a source was given and the surface exists.
 */
public class CameraSourcePreview extends ViewGroup {

    private final SurfaceView surfaceView;
    private boolean startRequested;
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceAvailable = true;
                try {
                    // The surface can appear after start() was called, so the pending start runs
                    // here.
                    startIfReady();
                } catch (IOException e) {
                    Log.e("CameraSourcePreview", "Could not start camera source.", e);
                    stop();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only clears the flag; the camera keeps running until stop is called.
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    public final void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        this.overlay = overlay;
        // A null source stops the old one before its reference is dropped.
        if (cameraSource == null) {
            stop();
        }
        this.cameraSource = cameraSource;
        if (this.cameraSource != null) {
            startRequested = true;
            startIfReady();
        }
    }

    public final void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public final void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            cameraSource.start(surfaceView.getHolder());
            Camera.Size size = cameraSource.getPreviewSize();
            if (overlay != null && size != null) {
                overlay.setCameraInfo(size.width, size.height);
                overlay.clear();
            }
            // Cleared only after a successful start, so a failed start stays pending and the next
            // surfaceCreated tries again.
            startRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); ++i) {
            // Every child fills the whole view, so the surface and the view share a size.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
