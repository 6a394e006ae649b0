/*
 * Opens the first camera that faces the requested way and sets up its preview: the supported size
 * nearest the requested one, NV21 format, a frame rate, and focus and flash modes only when the
 * camera lists them. It then shows the preview on a surface and wraps each preview frame as a
 * vision Frame for the detector. The Builder fills the fields before start reads them. start,
 * stop, release and doZoom all hold cameraLock, so opening, changing and releasing the camera
 * happen one call at a time. previewSize is set by start and read by onPreviewFrame and
 * getPreviewSize.
 */
package com.jalrafen.android.barcodeCapture;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs the back camera's preview on a surface and hands each preview frame to a detector.
 */
public class CameraSource {

    /**
     * Target preview size in pixels; choosePreviewSize takes the supported size nearest to it,
     * which need not match exactly.
     */
    private static final int REQUESTED_WIDTH = 1600;
    private static final int REQUESTED_HEIGHT = 1024;
    private static final int REQUESTED_FPS = 15;

    /**
     * Guards camera against concurrent start, stop, release and zoom calls.
     */
    private final Object cameraLock = new Object();
    private final Detector<?> detector;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Stays 0 until setRequestedPreviewSize runs; with 0x0 the smallest supported width+height
     * wins in choosePreviewSize.
     */
    private int requestedWidth;
    private int requestedHeight;
    /**
     * 0 until setRequestedFps runs, and start then leaves the camera's frame rate as it is.
     */
    private int requestedFps;
    /**
     * null leaves the camera's mode unchanged; a mode the camera does not list is ignored by
     * start.
     */
    private String focusMode;
    private String flashMode;
    private Camera camera;
    /**
     * null before start, or when the camera lists no sizes; onPreviewFrame drops frames while it
     * is null.
     */
    private Camera.Size previewSize;
    /**
     * Counts up across restarts because stop does not reset it.
     */
    private int frameId;

    /**
     * Builds a camera source for a detector.
     */
    public static class Builder {
        /**
         * Setters write straight into this one instance, and build hands back that same object.
         */
        private final CameraSource cameraSource;

        public Builder(Context context, Detector<?> detector) {
            cameraSource = new CameraSource(detector);
        }

        /**
         * Takes no argument and always selects the back camera.
         */
        public final Builder setFacing() {
            cameraSource.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            return this;
        }

        public final Builder setRequestedPreviewSize() {
            cameraSource.requestedWidth = REQUESTED_WIDTH;
            cameraSource.requestedHeight = REQUESTED_HEIGHT;
            return this;
        }

        public final Builder setRequestedFps() {
            cameraSource.requestedFps = REQUESTED_FPS;
            return this;
        }

        public final Builder setFocusMode(String focusMode) {
            cameraSource.focusMode = focusMode;
            return this;
        }

        public final Builder setFlashMode(String flashMode) {
            cameraSource.flashMode = flashMode;
            return this;
        }

        public final CameraSource build() {
            return cameraSource;
        }
    }

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /**
     * Opens the camera and starts its preview on the surface; a second start while running does
     * nothing.
     */
    public final CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        // A second start while the camera is open returns at once without touching the surface.
        synchronized (cameraLock) {
            if (camera != null) {
                return this;
            }
            // null when no camera faces the requested way.
            camera = openCamera();
            if (camera == null) {
                throw new IOException("Could not open the camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            // Must match the NV21 format that onPreviewFrame declares for the frame bytes.
            parameters.setPreviewFormat(ImageFormat.NV21);
            if (requestedFps > 0) {
                parameters.setPreviewFrameRate(requestedFps);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusMode != null && focusModes != null && focusModes.contains(focusMode)) {
                parameters.setFocusMode(focusMode);
            }
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashMode != null && flashModes != null && flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
            }
            camera.setParameters(parameters);
            // Registered before startPreview so the detector gets frames from the first one on.
            camera.setPreviewCallback(this::onPreviewFrame);
            // An IOException from attaching the surface goes to the caller.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        }
        return this;
    }

    /**
     * Safe to call repeatedly; the detector and previewSize are kept, so start can reopen the
     * camera.
     */
    public final void stop() {
        synchronized (cameraLock) {
            if (camera != null) {
                camera.stopPreview();
                // The callback is cleared before release so no frame arrives for a released
                // camera.
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Stops the camera and releases the detector.
     */
    public final void release() {
        synchronized (cameraLock) {
            // stop takes cameraLock again, which Java's reentrant monitors allow from the same
            // thread.
            stop();
            detector.release();
        }
    }

    /**
     * Zooms in for a scale above 1 and out below it, within the camera's zoom range.
     */
    public final int doZoom(float scale) {
        // Example with maxZoom 30 and zoom 4: scale 1.5 gives 5+1.5*3=9.5, rounded 10, minus 1
        // gives 9; scale 0.5 gives 2.5, rounded 3, minus 1 gives 2. Returns 0 without an open
        // camera or zoom support.
        synchronized (cameraLock) {
            if (camera == null) {
                return 0;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) {
                return 0;
            }
            int maxZoom = parameters.getMaxZoom();
            // Shifted by one so that shrinking from zoom 0 still computes sensibly; the shift is
            // undone before clamping.
            int currentZoom = parameters.getZoom() + 1;
            float newZoom = scale > 1 ? currentZoom + scale * (maxZoom / 10f) : currentZoom * scale;
            int zoom = Math.max(0, Math.min(maxZoom, Math.round(newZoom) - 1));
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
            return zoom;
        }
    }

    public final Camera.Size getPreviewSize() {
        return previewSize;
    }

    public final int getCameraFacing() {
        return facing;
    }

    private Camera openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return Camera.open(i);
            }
        }
        return null;
    }

    /**
     * The supported size closest to the requested one.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Sums the width and height gaps: for 1600x1024, 1920x1080 scores 376 and 1280x720
            // scores 624, so 1920x1080 wins. The strict < keeps the first listed size on ties.
            int diff = Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || previewSize == null) {
            return;
        }
        // ByteBuffer.wrap shares the callback's array instead of copying it.
        Frame frame = new Frame.Builder()
                .setImageData(ByteBuffer.wrap(data), previewSize.width, previewSize.height, ImageFormat.NV21)
                .setId(frameId++)
                .setTimestampMillis(System.currentTimeMillis())
                .build();
        detector.receiveFrame(frame);
    }
}
