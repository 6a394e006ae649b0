/*
 * Groups the four callbacks the engine view uses to tell its view manager about camera start
 * failure, face detection, processed frames and loaded resources.
 */
package com.jalrafen.android.react.nativemodules.VirtualTryOn;

public interface VirtualTryOnSDKCallbackListeners
{
    interface CameraFailedToStartListener
    {
        public void onCameraFailedToStart(String message, Throwable e);
    }

    interface FaceTrackingListener
    {
        public void onDetectCallback(final Boolean faceDetected);
    }

    interface FrameProcessedListener
    {
        public void onFrameProcessedCallback();
    }

    interface LoadResourcesListener
    {
        public void onLoadResourceCallback();
    }
}
