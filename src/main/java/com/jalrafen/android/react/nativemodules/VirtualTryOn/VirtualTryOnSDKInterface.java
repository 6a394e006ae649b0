/*
 * Defines the contract the reflectively loaded engine view implements so the view manager can
 * drive it: engine init and teardown, listener registration, resource loading, photo versus camera
 * mode, compare controls and try-on info parsing. Because it extends LifecycleEventListener, the
 * same object can be added to the React context to follow host resume, pause and destroy. Teardown
 * is split into destroy and three release calls, which the manager calls in that order.
 */
package com.jalrafen.android.react.nativemodules.VirtualTryOn;

import com.facebook.react.bridge.LifecycleEventListener;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnSDKCallbackListeners.CameraFailedToStartListener;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnSDKCallbackListeners.FaceTrackingListener;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnSDKCallbackListeners.FrameProcessedListener;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnSDKCallbackListeners.LoadResourcesListener;

public interface VirtualTryOnSDKInterface extends LifecycleEventListener {
    public void addFaceTrackingListener(FaceTrackingListener listener);

    public void releaseFaceTracker();

    public void releaseCamera();

    public void disableCompare();

    public void removeFaceTrackingListener(FaceTrackingListener listener);

    public void destroy();

    public void releaseEngine();

    public void initEngine();

    public void setLoadResourcesCallback(LoadResourcesListener listener);

    public void loadResources();

    public void parseVirtualTryOnInfo(String virtualTryOnInfo);

    public void enableCompare();

    public void setBitmapMode(String imageUri);

    public void setCameraFailedToStartCallback(CameraFailedToStartListener listener);

    public void setCameraMode();

    public void setFrameProcessedCallback(FrameProcessedListener listener);

    public void setRelativeCompareAmount(float amount);

    /**
     * Names the two modes that the mode prop selects between.
     */
    enum VTR_MODE {
        PHOTO,
        VIDEO
    }
}
