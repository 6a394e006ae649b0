/*
 * A React Native view manager that builds the try-on engine view by reflection, registers itself
 * as that engine's listener, and turns engine callbacks into named events posted on the RxBus
 * singleton. Props from JS (compare amount, compare toggle, mode with media URI, try-on info
 * string) reach the engine through VirtualTryOnSDKInterface, and each setter does nothing when the
 * view is the plain fallback View. A live-mode flag set by the mode prop decides whether
 * face-detection callbacks are reported. When React drops a view, the engine is unregistered and
 * released in a fixed order.
 */
package com.jalrafen.android.react.nativemodules.VirtualTryOn;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnSDKCallbackListeners.CameraFailedToStartListener;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnSDKCallbackListeners.FaceTrackingListener;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnSDKCallbackListeners.FrameProcessedListener;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnSDKCallbackListeners.LoadResourcesListener;

import java.lang.reflect.InvocationTargetException;

/**
 * One manager instance serves every view it creates, so its live-mode flag is shared by those
 * views rather than kept per view.
 */
@ReactModule(name = VirtualTryOnFaceMakeUpView.REACT_CLASS)
public class VirtualTryOnFaceMakeUpView extends SimpleViewManager<View> implements CameraFailedToStartListener, FaceTrackingListener, FrameProcessedListener, LoadResourcesListener {

    public static final String REACT_CLASS = "VirtualTryOnFaceMakeUpView";
    /**
     * Static and overwritten by each createViewInstance, so it holds the most recent context;
     * onDropViewInstance uses it to remove the lifecycle listener.
     */
    private static ThemedReactContext mReactContext;
    /**
     * Starts false, so face-detection events are posted until a VIDEO mode prop arrives.
     */
    private Boolean IS_LIVE_MODE = false;

    // Class name of the engine view in the dynamic feature module.
    public final String VIRTUAL_TRY_ON_DYNAMIC_FEATURE_MODULE = "com.jalrafen.modiface_virtual_tryon.VirtualTryOnEngineView";

    /**
     * Wraps the event name and optional data in a GenericEvent and posts it on the process-wide
     * bus; every caller in this class passes null data.
     */
    private void sendVirtualTryOnStateUpdateEvent(String message, WritableNativeMap data) {
        RxBus bus = RxBus.getInstance();
        GenericEvent genericEvent = new GenericEvent(message);
        genericEvent.data = data;
        bus.post(genericEvent);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public View createViewInstance(ThemedReactContext reactContext) {
        // Stored before the try block so the context is available to onDropViewInstance even when
        // engine creation fails.
        mReactContext = reactContext;
        try {
            // Reflectively instantiate the engine view from the dynamic feature module.
            final Class<?> cls = Class.forName(VIRTUAL_TRY_ON_DYNAMIC_FEATURE_MODULE);
            // The engine class needs a constructor taking a single Context, and it receives the
            // application context, not the themed one.
            Object sdkObject = cls.getDeclaredConstructor(Context.class).newInstance(reactContext.getApplicationContext());
            View engineView = (View) sdkObject;

            // The same object serves as the returned View and as the engine control interface.
            VirtualTryOnSDKInterface vtoEngineObj = (VirtualTryOnSDKInterface) sdkObject;
            // The engine is initialised before listeners are attached, and the load-resources
            // callback is set before loadResources so completion can be reported as
            // VirtualTryOnResourcesReady.
            vtoEngineObj.initEngine();
            vtoEngineObj.setLoadResourcesCallback(this);
            vtoEngineObj.addFaceTrackingListener(this);
            vtoEngineObj.setCameraFailedToStartCallback(this);
            vtoEngineObj.loadResources();
            vtoEngineObj.setFrameProcessedCallback(this);

            // The lifecycle listener is added only when an activity is attached at creation time,
            // while onDropViewInstance removes it in every case.
            if (reactContext.hasCurrentActivity()) {
                reactContext.addLifecycleEventListener(vtoEngineObj);
            }
            return engineView;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            L.logException(e);
            // Any reflective failure posts ShowGenericError and returns an empty View, which every
            // prop setter and onDropViewInstance skip because it does not implement
            // VirtualTryOnSDKInterface.
            sendVirtualTryOnStateUpdateEvent("ShowGenericError", null);
            return new View(reactContext);
        }
    }

    @Override
    public void onCameraFailedToStart(String errorMessage, Throwable error) {
        // The message and throwable are not forwarded; only the event name reaches the bus.
        sendVirtualTryOnStateUpdateEvent("VirtualTryOnCameraFailedToStart", null);
    }

    @Override
    public void onDetectCallback(Boolean faceDetected) {
        // In photo mode, true posts VTOMakeupLookApplied and false posts
        // VirtualTryOnFaceNotDetected; in live mode results are dropped because the VIDEO branch
        // of the mode setter already posted VTOMakeupLookApplied.
        if (!IS_LIVE_MODE) {
            if (faceDetected) {
                sendVirtualTryOnStateUpdateEvent("VTOMakeupLookApplied", null);
            } else {
                sendVirtualTryOnStateUpdateEvent("VirtualTryOnFaceNotDetected", null);
            }
        }
    }

    @Override
    public void onDropViewInstance(@NonNull View view) {
        super.onDropViewInstance(view);

        // The fallback View holds no engine, so there is nothing to release.
        if (!(view instanceof VirtualTryOnSDKInterface)) return;

        VirtualTryOnSDKInterface vtoEngineObj = (VirtualTryOnSDKInterface) view;
        // Teardown order: stop face callbacks, detach from the React lifecycle, then destroy the
        // engine and release camera, face tracker and engine.
        vtoEngineObj.removeFaceTrackingListener(this);
        mReactContext.removeLifecycleEventListener(vtoEngineObj);
        vtoEngineObj.destroy();
        vtoEngineObj.releaseCamera();
        vtoEngineObj.releaseFaceTracker();
        vtoEngineObj.releaseEngine();
    }

    @Override
    public void onFrameProcessedCallback() {
        sendVirtualTryOnStateUpdateEvent("VirtualTryOnFramesProcessed", null);
    }

    @Override
    public void onLoadResourceCallback() {
        sendVirtualTryOnStateUpdateEvent("VirtualTryOnResourcesReady", null);
    }

    /**
     * React passes 0.0 when the prop is unset or removed; the value is narrowed to float for the
     * engine.
     */
    @ReactProp(name = "compareAmount", defaultDouble = 0.0)
    public void setCompareAmount(@NonNull View view, double amount) {
        if (!(view instanceof VirtualTryOnSDKInterface)) return;

        VirtualTryOnSDKInterface vtoEngineObj = (VirtualTryOnSDKInterface) view;
        vtoEngineObj.setRelativeCompareAmount((float) amount);
    }

    /**
     * With no declared default, removing the prop passes false and calls disableCompare.
     */
    @ReactProp(name = "enableCompare")
    public void setEnableOrDisableCompare(@NonNull View view, boolean enable) {
        if (!(view instanceof VirtualTryOnSDKInterface)) return;

        VirtualTryOnSDKInterface vtoEngineObj = (VirtualTryOnSDKInterface) view;
        if (enable) {
            vtoEngineObj.enableCompare();
        } else {
            vtoEngineObj.disableCompare();
        }
    }

    @ReactProp(name = "mediaUriAndmode")
    public void setVirtualTryOnCurrentMode(@NonNull View view, ReadableMap data) {
        if (!(view instanceof VirtualTryOnSDKInterface)) return;

        VirtualTryOnSDKInterface vtoEngineObj = (VirtualTryOnSDKInterface) view;

        // The map must hold a mode key; PHOTO also reads mediaBitmapUri, and any other mode leaves
        // both the engine and the flag unchanged.
        String mediaMode = data.getString("mode");
        if ("PHOTO".equals(mediaMode)) {
            vtoEngineObj.setBitmapMode(data.getString("mediaBitmapUri"));
            IS_LIVE_MODE = false;
        } else if ("VIDEO".equals(mediaMode)) {
            vtoEngineObj.setCameraMode();
            IS_LIVE_MODE = true;
            // Announced right away on switching to camera mode, since detection callbacks are
            // ignored while live mode is on.
            sendVirtualTryOnStateUpdateEvent("VTOMakeupLookApplied", null);
        }
    }

    @ReactProp(name = "vtrInfo")
    public void setVirtualTryOnInfo(@NonNull View view, String vtrInfo) {
        if (!(view instanceof VirtualTryOnSDKInterface)) return;
        VirtualTryOnSDKInterface vtoEngineObj = (VirtualTryOnSDKInterface) view;
        // A null value, as when the prop is removed, leaves the last parsed info in the engine.
        if (vtrInfo != null) {
            vtoEngineObj.parseVirtualTryOnInfo(vtrInfo);
        }
    }
}
