/*
 * Shared React Native manager for the video components. It maps JavaScript props to calls on a
 * lazily loading video view, routes named commands either to the view or to the subclass's command
 * handler, and declares every analytics event as a direct event. Subclasses supply the component
 * name, the media type used to create each view's player controller from the resource provider,
 * and the handler. createViewInstance is expected to call setInitialProperties so the controller
 * is in place before any props that read it arrive.
 */
package com.jalrafen.matrix.react.viewmanagers;

import static com.jalrafen.matrix.react.viewmanagers.PlayableMediaCommandHandler.isArrayOfType;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.jalrafen.matrix.MediaResourceManager;
import com.jalrafen.matrix.core.playercontroller.DefaultVideoPlayerController;
import com.jalrafen.matrix.core.playercontroller.PlayerController;
import com.jalrafen.matrix.core.view.LazyLoadingVideoView;
import com.jalrafen.matrix.interfaces.MediaResourceProvider;
import com.jalrafen.matrix.react.eventlisteners.AnalyticsEventListener;
import com.jalrafen.matrix.react.model.VideoDataProp;
import com.jalrafen.matrix.react.views.ReactVideoView;
import com.jalrafen.matrix.utils.PlayerStylesMap;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class MediaViewManager<T extends LazyLoadingVideoView> extends ViewGroupManager<T> {

    /**
     * Shared with subclasses, which pass it to each new view; getPlayerController casts it to
     * MediaResourceManager, and the cast throws for any other implementation.
     */
    protected MediaResourceProvider mediaResourceProvider;

    public MediaViewManager(MediaResourceProvider mediaResourceProvider) {
        this.mediaResourceProvider = mediaResourceProvider;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        PlayableMediaCommandHandler commandHandler = getPlayableMediaCommandHandler();
        // The table is built once and stored on the handler, so later calls return the same map;
        // ids 1 to 9 here match the cases in receiveCommand, while id 10 has no name and is
        // reached only by its number.
        if (commandHandler.commandsMap == null) {
            commandHandler.commandsMap = new HashMap<>(9);
            commandHandler.commandsMap.put("PLAY", 1);
            commandHandler.commandsMap.put("PAUSE", 2);
            commandHandler.commandsMap.put("MUTE", 3);
            commandHandler.commandsMap.put("UN_MUTE", 4);
            commandHandler.commandsMap.put("SEEK_TO", 5);
            commandHandler.commandsMap.put("PRE_FETCH", 6);
            commandHandler.commandsMap.put("RELEASE_RESOURCES", 9);
            commandHandler.commandsMap.put("VOLUME", 7);
            commandHandler.commandsMap.put("GET_CURRENT_STATUS", 8);
        }
        return commandHandler.commandsMap;
    }

    @Override
    public void updateProperties(@NonNull T mediaView, ReactStylesDiffMap props) {
        PlayerStylesMap playerStylesMap = new PlayerStylesMap();
        // The props are copied into a PlayerStylesMap and rewrapped, so the base class applies
        // them from that map and not from the raw diff.
        PlayerStylesMap.copyInto(props.toMap(), playerStylesMap);
        super.updateProperties(mediaView, new ReactStylesDiffMap(playerStylesMap));
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // Each event becomes a direct event whose registration name equals the event name, so an
        // event "x" maps to {"x": {"registrationName": "x"}}.
        for (String event : AnalyticsEventListener.Events) {
            builder.put(event, MapBuilder.of("registrationName", event));
        }
        return builder.build();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return super.getExportedCustomBubblingEventTypeConstants();
    }

    @Override
    public void updateExtraData(@NonNull T root, Object extraData) {

    }

    @ReactProp(name = "src")
    public void setVideoData(@NonNull LazyLoadingVideoView mediaView, String videoUrl) {
        // A null src leaves the view as it is; any other value loads the URL and resets the resize
        // mode to 0 and the scaling mode to 1, replacing earlier values for those props.
        if (videoUrl != null) {
            setVideoDataProp(mediaView, videoUrl);
            setResizeMode(mediaView, 0);
            setVideoScalingMode(mediaView, 1);
        }
    }

    /**
     * Public and overridable, so subclasses can change how the URL reaches the view; null is
     * passed as the second argument.
     */
    public void setVideoDataProp(@NonNull LazyLoadingVideoView mediaView, @NonNull String videoUrl) {
        mediaView.setMediaUrl(videoUrl, null);
    }

    @ReactProp(name = "play")
    public void setVideoPlayState(@NonNull LazyLoadingVideoView view, boolean play) {
        // as ReactVideoView's resume() and suspend(), for the live video view too
        if (play) {
            view.resume(false);
        } else {
            view.pause(true);
        }
    }

    @ReactProp(name = "autoRepeat")
    public void setLoopCount(@NonNull LazyLoadingVideoView mediaView, boolean isLoop) {
        mediaView.setRepeat(isLoop);
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(@NonNull LazyLoadingVideoView mediaView, int resizeMode) {
        mediaView.setResizeMode(resizeMode);
    }


    /**
     * React Native calls this with the 1f default when the prop is removed.
     */
    @ReactProp(defaultFloat = 1f, name = "volume")
    public void setMuteState(@NonNull LazyLoadingVideoView mediaView, float volume) {
        mediaView.setVolume(volume);
    }

    @ReactProp(name = "prefetch")
    public void setPrefetchVideoData(@NonNull LazyLoadingVideoView mediaView, boolean prefetch) {
        // Loads the player only when the prefetch value is true.
        if (prefetch) {
            mediaView.loadMedia(true);
        }
    }

    @ReactProp(name = "mute")
    public void setMuteState(@NonNull LazyLoadingVideoView mediaView, boolean isMute) {
        if (isMute) {
            mediaView.mute();
        } else {
            mediaView.unmute();
        }
    }

    @ReactProp(name = "seekTo")
    public void seekTo(LazyLoadingVideoView mediaView, double seek) {
        // The double is truncated, so 1500.9 becomes 1500.
        mediaView.seekTo((long) seek);
    }

    @ReactProp(name = "hide")
    public void setHidePlayer(@NonNull LazyLoadingVideoView mediaView, boolean isHide) {
        if (isHide) {
            mediaView.hideVideoSurface();
        } else {
            mediaView.showVideoSurface();
        }
    }

    @ReactProp(name = "scalingMode")
    public void setVideoScalingMode(@NonNull LazyLoadingVideoView videoView, int videoScalingMode) {
        videoView.setVideoScalingMode(videoScalingMode);
    }

    @ReactProp(name = "videoControls")
    public void setVideoControls(LazyLoadingVideoView mediaView, @NonNull ReadableMap controls) {
        // Only a DefaultVideoPlayerController is configured; with any other controller, or none,
        // the view is left unchanged.
        PlayerController playerController = mediaView.getPlayerController();
        if (playerController instanceof DefaultVideoPlayerController) {
            DefaultVideoPlayerController defaultVideoPlayerController = (DefaultVideoPlayerController) playerController;
            // The play flag drives both the play icon and the replay icon, and it counts as false
            // when absent.
            defaultVideoPlayerController.updatePlayIcon(controls.hasKey("play") && controls.getBoolean("play"));
            defaultVideoPlayerController.setReplayIconEnabled(controls.hasKey("play") && controls.getBoolean("play"));
            // The timer and volume control stay disabled unless their keys are present and true,
            // so {play: true} alone turns play and replay on, turns the timer and volume off, and
            // hides the controller.
            defaultVideoPlayerController.setTimerDisabled(!controls.hasKey("timer") || !controls.getBoolean("timer"));
            defaultVideoPlayerController.setVolumeControlDisabled(!controls.hasKey("volumeControl") || !controls.getBoolean("volumeControl"));
            // Showing or hiding the controller is paired with enabling or disabling its use, so
            // the two settings stay in step.
            if (controls.hasKey("progress") && controls.getBoolean("progress")) {
                mediaView.showController();
                mediaView.setUseController(true);
            } else {
                mediaView.hideController();
                mediaView.setUseController(false);
            }
        }
    }

    @ReactProp(name = "thumbnail")
    public void setVideoThumbnail(@NonNull LazyLoadingVideoView mediaView, String thumbnail) {
        PlayerController playerController = mediaView.getPlayerController();
        // Ignored when the thumbnail is null or the view has no controller yet.
        if (thumbnail != null && playerController != null) {
            playerController.setThumbnail(thumbnail);
        }
    }

    @Override
    public void receiveCommand(T mediaView, int commandId, @Nullable ReadableArray args) {
        // Looked up once, for the two cases that delegate to the subclass.
        PlayableMediaCommandHandler commandHandler = getPlayableMediaCommandHandler();
        switch (commandId) {
            case 1: // PLAY
                mediaView.play();
                break;
            case 2: // PAUSE
                mediaView.pause(false);
                break;
            case 3: // MUTE
                mediaView.mute();
                break;
            case 4: // UN_MUTE
                mediaView.unmute();
                break;
            case 5: // SEEK_TO
                // The seek is skipped unless the first argument is a number.
                if (isArrayOfType(args, ReadableType.Number)) {
                    mediaView.seekTo(args.getInt(0));
                }
                break;
            case 6: // PRE_FETCH
                // Prefetch needs a first argument that is boolean true; false, another type or no
                // arguments does nothing.
                if (isArrayOfType(args, ReadableType.Boolean) && args.getBoolean(0)) {
                    mediaView.loadMedia(true);
                }
                break;
            case 7: // VOLUME
                if (isArrayOfType(args, ReadableType.Number)) {
                    mediaView.setVolume((float) args.getDouble(0));
                }
                break;
            case 9: // RELEASE_RESOURCES
                // The whole args array goes to the subclass handler, which reads its own numeric
                // sub-command from index 0.
                commandHandler.handleCommand(mediaView, args);
                break;
            case 8: // GET_CURRENT_STATUS
                if (isArrayOfType(args, ReadableType.String)) {
                    // The string in the first argument is passed on as the status request;
                    // non-string arguments are ignored.
                    commandHandler.handleStringCommand(mediaView, args.getString(0));
                }
                break;
            case 10: // restart from the beginning
                // Pausing before seeking to 0 and playing again restarts from the beginning even
                // while the view is playing.
                mediaView.pause(false);
                mediaView.seekTo(0);
                mediaView.play();
                break;
            // Unknown ids are ignored without error.
            default:
                break;
        }
    }

    @NonNull
    public VideoDataProp getVideoDataProp(@NonNull LazyLoadingVideoView mediaView, @NonNull ReadableMap propsMap) {
        // Subclasses may override this to return a richer props type; the size fields are scaled
        // with the view's own display metrics.
        return new VideoDataProp(propsMap, mediaView.getResources().getDisplayMetrics());
    }

    @NonNull
    public abstract PlayableMediaCommandHandler getPlayableMediaCommandHandler();

    public void setInitialProperties(LazyLoadingVideoView mediaView) {
        // The controller is requested from the resource manager for this manager's media type.
        mediaView.setPlayerController(getPlayerController());
    }

    public abstract int getMediaType();

    public PlayerController getPlayerController() {
        // Delegates to the resource manager with getMediaType, which the subclasses set to 0 for
        // plain video and 2 for live video.
        return ((MediaResourceManager) mediaResourceProvider).createController(getMediaType());
    }

    public void setPlayControllerProps(VideoDataProp videoDataProp, PlayerController playerController) {
        // Puts a default controller back to the play icon on, with timer and volume control
        // enabled; other controller types are left untouched.
        if (playerController instanceof DefaultVideoPlayerController) {
            DefaultVideoPlayerController defaultVideoPlayerController = (DefaultVideoPlayerController) playerController;
            defaultVideoPlayerController.updatePlayIcon(true);
            defaultVideoPlayerController.setTimerDisabled(false);
            defaultVideoPlayerController.setVolumeControlDisabled(false);
        }
    }

    @ReactProp(name = "androidZOrderOverlay")
    public void setAndroidZOrderOverlay(@NonNull ReactVideoView reactVideoView, boolean isAndroidZOrderOnTop) {
        reactVideoView.setZOrderMediaOverlay(isAndroidZOrderOnTop);
    }

    @ReactProp(name = "androidAvoidCleanupOnDetach")
    public void setAvoidCleanupOnDetach(@NonNull ReactVideoView reactVideoView, boolean avoidCleanUp) {
        reactVideoView.setAvoidCleanupOnDetach(avoidCleanUp);
    }

}
