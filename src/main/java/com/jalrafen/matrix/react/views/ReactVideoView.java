package com.jalrafen.matrix.react.views;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.jalrafen.matrix.PlayerListener;
import com.jalrafen.matrix.core.view.LazyLoadingVideoView;
import com.jalrafen.matrix.interfaces.MediaResourceProvider;
import com.jalrafen.matrix.react.ReactEventEmitter;
import com.jalrafen.matrix.react.eventlisteners.AnalyticsEventListener;

import java.util.Set;

/**
 * The video view VideoViewManager makes ("RCTVideoView"): a lazily loaded video whose player
 * events go to JavaScript, released when the React host is destroyed.
 */
public class ReactVideoView extends LazyLoadingVideoView implements LifecycleEventListener {

    public final ThemedReactContext themedReactContext;
    private final ReactEventEmitter reactEventEmitter;
    private AnalyticsEventListener reactEventListener;

    /** React Native lays out only its own views: the player's children are measured and placed here. */
    private final Runnable measureAndLayout = () -> {
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    };

    public ReactVideoView(@NonNull ThemedReactContext context, @NonNull MediaResourceProvider mediaResourceProvider) {
        super(context, mediaResourceProvider);
        themedReactContext = context;
        reactEventEmitter = new ReactEventEmitter(context);
        context.addLifecycleEventListener(this);
    }

    /** The analytics listener is made and registered on first request. */
    @Override
    public Set<PlayerListener> getAnalyticsEventListener() {
        if (reactEventListener == null) {
            reactEventListener = new AnalyticsEventListener(reactEventEmitter);
            addAnalyticsListener(reactEventListener);
        }
        return super.getAnalyticsEventListener();
    }

    public void sendAnalyticsEvent(String eventName) {
        if (reactEventListener != null) {
            reactEventListener.onPlayStateEvent(eventName, getPlayerState(), getPlayerPosition());
        }
    }

    /** Progress ticks are sent only when JavaScript enables onPlayProgress. */
    public void setEnabledListeners(ReadableMap readableMap) {
        reactEventEmitter.setEnabledListeners(readableMap);
        if (reactEventEmitter.isListenerEnabled("onPlayProgress")) {
            getAnalyticsEventListener();
            addPlayProgressListener(reactEventListener);
        }
    }

    public void resume() {
        resume(false);
    }

    public void suspend() {
        pause(true);
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        View surface = getVideoSurfaceView();
        if (surface instanceof SurfaceView) {
            ((SurfaceView) surface).setZOrderMediaOverlay(isMediaOverlay);
        }
    }

    /** Keeps the emitter's view id in step, so events reach this view in JavaScript. */
    @Override
    public void setId(int id) {
        super.setId(id);
        reactEventEmitter.viewId = id;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (measureAndLayout != null) {
            post(measureAndLayout);
        }
    }

    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
        resetPlayback();
    }
}
