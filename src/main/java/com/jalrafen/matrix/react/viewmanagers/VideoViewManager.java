/*
 * Registers the standard video component under the RCTVideoView name, using media type 0 for its
 * controller and a VideoViewCommandHandler for forwarded commands.
 */
package com.jalrafen.matrix.react.viewmanagers;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.jalrafen.matrix.interfaces.MediaResourceProvider;
import com.jalrafen.matrix.react.views.ReactVideoView;

public class VideoViewManager extends MediaViewManager<ReactVideoView>{

    private static final String VIEW_NAME = "RCTVideoView";

    private VideoViewCommandHandler handler = new VideoViewCommandHandler();

    public VideoViewManager(MediaResourceProvider mediaResourceProvider) {
        super(mediaResourceProvider);
    }

    @NonNull
    @Override
    public String getName() {
        return VIEW_NAME;
    }

    @NonNull
    @Override
    public ReactVideoView createViewInstance(@NonNull ThemedReactContext reactContext) {
        ReactVideoView liveVideoView = new ReactVideoView(reactContext, mediaResourceProvider);
        // The controller is attached here because the shared thumbnail and control setters read it
        // from the view and skip their work when it is absent.
        setInitialProperties(liveVideoView);
        return liveVideoView;
    }

    @Override
    public int getMediaType() {
        return 0;
    }

    @NonNull
    @Override
    public PlayableMediaCommandHandler getPlayableMediaCommandHandler() {
        return handler;
    }

    @ReactProp(name = "listeners")
    public void setEnabledListeners(@NonNull ReactVideoView videoView, ReadableMap map) {
        // Hands the listeners map straight to the view.
        videoView.setEnabledListeners(map);
    }

    @Override
    public void onDropViewInstance(@NonNull ReactVideoView videoView) {
        super.onDropViewInstance(videoView);
        // Once the base class has finished its teardown, this stops host lifecycle callbacks for
        // the dropped view and then resets its playback.
        videoView.themedReactContext.removeLifecycleEventListener(videoView);
        videoView.resetPlayback();
    }
}
