/*
 * Registers the live video component with React Native and builds each view with a controller
 * created for media type 2 and with its own command handler. It extends the shared manager by
 * parsing live-specific props, adding a full-screen switch to the controller and cleaning up the
 * view when React drops it.
 */
package com.jalrafen.matrix.react.viewmanagers;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.jalrafen.matrix.core.playercontroller.LiveVideoPlayerController;
import com.jalrafen.matrix.core.playercontroller.PlayerController;
import com.jalrafen.matrix.core.view.LazyLoadingVideoView;
import com.jalrafen.matrix.interfaces.MediaResourceProvider;
import com.jalrafen.matrix.react.model.LiveVideoDataProp;
import com.jalrafen.matrix.react.model.VideoDataProp;
import com.jalrafen.matrix.react.views.ReactLiveVideoView;

public class LiveVideoViewManager extends MediaViewManager<ReactLiveVideoView>{

    private static final String VIEW_NAME = "LiveVideoView";

    /**
     * Each manager holds one handler, and the base class caches the command table on it.
     */
    private LiveVideoViewCommandHandler handler = new LiveVideoViewCommandHandler();

    public LiveVideoViewManager(MediaResourceProvider mediaResourceProvider) {
        super(mediaResourceProvider);
    }

    @Override
    public void setPlayControllerProps(@NonNull VideoDataProp videoDataProp, PlayerController playerController) {
        super.setPlayControllerProps(videoDataProp, playerController);
        // The base call first resets the play icon, timer and volume control; the full-screen flag
        // is applied only when both the controller and the props are the live types, and otherwise
        // nothing more happens.
        if (playerController instanceof LiveVideoPlayerController && videoDataProp instanceof LiveVideoDataProp) {
            LiveVideoPlayerController liveVideoPlayerController = (LiveVideoPlayerController) playerController;
            liveVideoPlayerController.setFullScreenEnabled(((LiveVideoDataProp) videoDataProp).getShowFullScreenButton());
        }
    }

    @NonNull
    @Override
    public String getName() {
        return VIEW_NAME;
    }

    @Override
    public int getMediaType() {
        // Passed to the resource manager's createController through getPlayerController.
        return 2;
    }

    @NonNull
    @Override
    public PlayableMediaCommandHandler getPlayableMediaCommandHandler() {
        return handler;
    }

    @NonNull
    @Override
    public ReactLiveVideoView createViewInstance(@NonNull ThemedReactContext reactContext) {
        ReactLiveVideoView liveVideoView = new ReactLiveVideoView(reactContext, mediaResourceProvider);
        // Attaches the player controller before the view is handed to React, so the thumbnail and
        // control props can reach it.
        setInitialProperties(liveVideoView);
        return liveVideoView;
    }

    @NonNull
    @Override
    public LiveVideoDataProp getVideoDataProp(@NonNull LazyLoadingVideoView liveVideoView, @NonNull ReadableMap readableMap) {
        return new LiveVideoDataProp(readableMap, liveVideoView.getResources().getDisplayMetrics());
    }

    @ReactProp(name = "listeners")
    public void setEnabledListeners(@NonNull ReactLiveVideoView liveVideoView, ReadableMap map) {
        liveVideoView.setEnabledListeners(map);
    }

    @Override
    public void onDropViewInstance(@NonNull ReactLiveVideoView liveVideoView) {
        super.onDropViewInstance(liveVideoView);
        // After the base cleanup, this unregisters the view from host lifecycle callbacks so the
        // dropped view gets no more resume or pause events, then resets its playback.
        liveVideoView.themedReactContext.removeLifecycleEventListener(liveVideoView);
        liveVideoView.resetPlayback();
    }
}
