/*
 * A player view that ties playback to what the user can see. It pauses when the view is hidden,
 * the screen turns off or the view leaves its window, and it resumes later only if a pause asked
 * for that through the resumeOnFocus flag. While playing, a posted Runnable drives a progress
 * loop. Each tick sends duration, position, buffered position and the HLS program date time to
 * progress listeners and the controller, and pulls a lagging live stream back to its default
 * position. A MediaPlayer is paused and resumed through its group (addToGroup / activateInGroup)
 * and surface visibility, not through setPlayWhenReady, and its volume is the only one this view
 * reads or writes.
 */
package com.jalrafen.matrix.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.MatrixPlayerView;
import com.jalrafen.matrix.PlayerListener;
import com.jalrafen.matrix.core.player.MediaPlayer;
import com.jalrafen.matrix.core.playercontroller.Playable;
import com.jalrafen.matrix.core.playercontroller.PlayerController;
import com.jalrafen.matrix.react.eventlisteners.AnalyticsEventListener;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class VideoView extends MatrixPlayerView implements Player.EventListener, Playable {
    public static final int initialIndex = 0;
    public static final long DEFAULT_PROGRESS_DELAY_IN_MS = 1000;
    private static final long MAX_LIVE_LATENCY_IN_MS = 14000L;
    private static final int MAX_SEEK_RETRY = 3;
    private static final String TAG = "VideoView";
    /**
     * Created lazily by getPlayProgressListeners. The copy-on-write set lets updateProgress
     * iterate while listeners are added from other code.
     */
    private CopyOnWriteArraySet<PlayProgressListener> playProgressListeners;
    /**
     * Longest gap between progress ticks. scheduleProgressUpdate shortens it near the end of the
     * media.
     */
    public long playProgressDelayInMs = DEFAULT_PROGRESS_DELAY_IN_MS;
    /**
     * Created once by scheduleProgressUpdate and reposted on each tick. release nulls it, so the
     * next schedule builds a new one.
     */
    private Runnable updateProgressAction;
    public String thumbnailUrl;
    public int initialScalingMode = -1;

    public boolean repeat;
    /**
     * Starts ON. onScreenStateChanged and onAttachedToWindow update it, and isVisibleToUser reads
     * it.
     */
    private int screenState = View.SCREEN_STATE_ON;
    public boolean resumeOnFocus;
    /**
     * Saved by pause and seekTo, then replayed by onAttachedToWindow so playback returns to the
     * same spot after a reattach.
     */
    private long currentPosition = 0;
    /**
     * Last volume given to setVolume, restored by resume. It starts at 0, so a resume before any
     * setVolume call sets a MediaPlayer's volume to 0.
     */
    private float currentVolume = 0;

    /**
     * Counts consecutive live-edge seeks in updateProgress. It resets to 0 only when a latency
     * check finds the stream within bounds.
     */
    private int seekRetryCount = 0;

    private boolean avoidCleanupOnDetach = false;
    public PlayerController playerController;
    public View controllerView;

    public void setPlayerController(PlayerController playerController) {
        setPlayerController(playerController, true);
    }

    /**
     * Does nothing when the same controller is passed again. Otherwise the old controller's view
     * is removed and its link to this view cleared before the new one is wired in. With
     * autoAddChild false, the controller view is not added here, so the caller must place it.
     */
    public void setPlayerController(PlayerController playerController, boolean autoAddChild) {
        if (playerController != this.playerController) {
            if (this.playerController != null) {
                View view = this.playerController.getView();
                // The old controller's view is removed only when it has one.
                if (view != null) {
                    removeView(view);
                }
                this.playerController.setVideoView(null);
            }
            this.controllerView = null;
            this.playerController = playerController;

            if (playerController != null) {
                controllerView = playerController.getView();
                if (controllerView != null) {
                    // While the built-in controller is showing, the new controller's view starts
                    // INVISIBLE so the two do not overlap.
                    if (isControllerVisible()) {
                        controllerView.setVisibility(View.INVISIBLE);
                    }
                    if (autoAddChild) {
                        addView(controllerView);
                    }
                }

                playerController.setVideoView(this);
            }
        }
    }

    @Override
    public final void hideController() {
        // After the built-in controller hides, the attached controller's view comes back only if
        // its play icon is enabled.
        super.hideController();
        if (playerController != null) {
            if (controllerView != null && playerController.isPlayIconEnabled())
                controllerView.setVisibility(View.VISIBLE);
            playerController.onDetached();
        }
    }

    @Override
    public void showController() {
        // When a controller is attached, super.showController() is not called. The controller is
        // notified instead.
        if (playerController != null) {
            if (controllerView != null)
                controllerView.setVisibility(View.INVISIBLE);
            playerController.onDetached();
        } else {
            super.showController();
        }
    }

    public PlayerController getPlayerController() {
        return playerController;
    }

    private void attachPlayerListener() {
        Player player = getPlayer();
        if (player != null) {
            player.removeListener(this);
        }
    }

    public VideoView(@NonNull Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public VideoView(@NonNull Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    public VideoView(Context context, int type) {
        super(context, null, 0);
    }

    public void init() {

    }

    public VideoView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Only addPlayProgressListener goes through here. Other readers check the field for null
     * themselves.
     */
    private Set<PlayProgressListener> getPlayProgressListeners() {
        if (this.playProgressListeners == null) {
            this.playProgressListeners = new CopyOnWriteArraySet();
        }
        return this.playProgressListeners;
    }

    public final void addPlayProgressListener(@NonNull AnalyticsEventListener listener) {
        getPlayProgressListeners().add(listener);
        // Starting the loop at once means a listener added mid-playback gets a tick without
        // waiting for the next state change.
        if (isPlaying()) {
            scheduleProgressUpdate();
        }
    }

    /**
     * Pauses without setting resumeOnFocus, so a later focus, visibility or screen-on event will
     * not restart playback.
     */
    public final void hideVideoSurface() {
        pause(false);
        View view = getVideoSurfaceView();
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        if (playerController != null)
            playerController.onVisibilityChanged(false);
    }

    public final boolean isPlaying() {
        Player player = this.getPlayer();
        // Buffering, or a ready player with playWhenReady off, counts as not playing. This stops
        // the progress loop.
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
    }

    public final void mute() {
        setVolume(0);
        // Only listeners from getAnalyticsEventListener hear about the mute, and only when it
        // returns a set.
        Set<PlayerListener> analyticsEventListener = getAnalyticsEventListener();
        if (analyticsEventListener != null) {
            Iterator<PlayerListener> iterator = analyticsEventListener.iterator();
            while (iterator.hasNext()) {
                PlayerListener listener = iterator.next();
                listener.onMuteChanged(true);
            }
        }
    }

    public final void updateProgress() {
        Player player = this.getPlayer();
        if (player == null) {
            return;
        }

        // Stays -1 unless the manifest is an HlsManifest whose playlist has a program date time.
        // Listeners and the live-latency check both treat -1 as "no value".
        long delta = -1L;
        long bytes = player.getCurrentPosition();
        long bufferedPostion = player.getBufferedPosition();
        long window = player.getDuration();

        Object manifest = null;
        if (player.getCurrentManifest() instanceof HlsManifest) {
            manifest = player.getCurrentManifest();
        }
        if (manifest instanceof HlsManifest && ((HlsManifest) manifest).mediaPlaylist.hasProgramDateTime) {
            // startTimeUs is in microseconds; dividing by 1000 gives milliseconds, the same unit
            // as System.currentTimeMillis in the latency check.
            delta = ((HlsManifest) manifest).mediaPlaylist.startTimeUs / 1000;
        }

        // Caps the reported position at a known duration, so listeners never get a position past
        // the end.
        if (window != C.TIME_UNSET) {
            bytes = Math.min(window, bytes);
        }

        if (playProgressListeners != null && !playProgressListeners.isEmpty()) {
            Iterator<PlayProgressListener> iterator = playProgressListeners.iterator();

            while (iterator.hasNext()) {
                PlayProgressListener listener = iterator.next();
                listener.onProgress(window, bytes, bufferedPostion, delta);
            }
        }
        if (playerController != null && playerController.isTimerEnabled()) {
            playerController.onProgress(window, bytes, bufferedPostion, delta);
        }

        // a live stream that lags too far behind jumps back to the live edge
        if (player.isCurrentWindowLive() && (delta != -1) && seekRetryCount <= MAX_SEEK_RETRY) {
            // The program date time in ms plus the position is compared with
            // wall-clock time. For example, if that sum is 20000 ms behind now, 20000 > 14000 and
            // a seek is issued.
            long diff = System.currentTimeMillis() - (delta + bytes);
            if (diff > MAX_LIVE_LATENCY_IN_MS) {
                // C.TIME_UNSET asks the player for the current window's default position, which
                // for a live window is its live position.
                player.seekTo(C.TIME_UNSET);
                seekRetryCount++;
            } else {
                seekRetryCount = 0;
            }
        }
    }

    public void pause(boolean resumeOnFocus) {
        Player player = this.getPlayer();
        if (player != null) {
            // If playWhenReady is false nothing changes, including resumeOnFocus and keep-screen-on.
            if (!player.getPlayWhenReady()) {
                return;
            }

            // Recorded only when playback was actually on. A caller passing true marks this pause
            // as one that focus, visibility or screen-on should undo.
            this.resumeOnFocus = resumeOnFocus;

            // Taken before the player is parked or stopped, so onAttachedToWindow can seek back to
            // it.
            currentPosition = player.getCurrentPosition();
            if (player instanceof MediaPlayer) {
                ((MediaPlayer) player).addToGroup();
                // A MediaPlayer is parked in its group and its surface hidden, instead of calling
                // setPlayWhenReady(false).
                getVideoSurfaceView().setVisibility(View.GONE);
                if (playerController != null)
                    playerController.onVisibilityChanged(false);
            } else {
                player.setPlayWhenReady(false);
            }
            // Stops the progress loop. scheduleProgressUpdate restarts it on resume.
            removeCallbacks(updateProgressAction);

        } else {
            // With no player there is nothing to resume, so a pending resume is dropped.
            this.resumeOnFocus = false;
        }

        this.setKeepScreenOn(false);
    }

    /**
     * With ignoreCondition true, as from focus, screen and visibility callbacks, resume happens
     * only if an earlier pause set resumeOnFocus. play passes false and always tries.
     */
    public void resume(boolean ignoreCondition) {
        if (ignoreCondition && !this.resumeOnFocus) {
            return;
        }

        // If the view cannot be seen yet, the request is saved in resumeOnFocus and carried out by
        // the next window-focus, screen-on or visibility event.
        if (isVisibleToUser()) {
            Player player = this.getPlayer();
            if (player != null) {
                showVideoSurface();

                this.setKeepScreenOn(true);
                // Puts back the volume from the last setVolume call, since a MediaPlayer's volume
                // may have changed while it sat in its group.
                setVolume(currentVolume);
                if (player instanceof MediaPlayer) {
                    ((MediaPlayer) player).activateInGroup();
                    getVideoSurfaceView().setVisibility(View.VISIBLE);
                    if (playerController != null)
                        playerController.onVisibilityChanged(true);
                } else {
                    player.setPlayWhenReady(true);
                }

                scheduleProgressUpdate();
            }
        } else {
            this.resumeOnFocus = true;
        }
    }

    @Override
    public void play() {
        resume(false);
    }

    /**
     * The order matters. Playback is paused and the progress loop stopped first, then this view
     * stops listening to the player, then the surface is hidden. Only after that is the player
     * stopped and detached, so no callbacks reach a half-released view.
     */
    public void release() {
        pause(false);
        if (updateProgressAction != null) {
            this.removeCallbacks(updateProgressAction);
            updateProgressAction = null;
        }
        attachPlayerListener();
        hideVideoSurface();
        Player player = getPlayer();
        if (player != null) {
            player.stop();
        }
        setPlayer(null);

    }

    public void seekTo(long position) {
        // Saved even with no player, so a later onAttachedToWindow seeks to it.
        this.currentPosition = position;
        Player player = getPlayer();
        if (player != null) {
            player.seekTo(position);
            // Sends an immediate tick so listeners see the new position without waiting for the
            // next scheduled update.
            scheduleProgressUpdate();
        }
    }

    public final float setVolume(float volume) {
        currentVolume = volume;
        Player player = getPlayer();
        if (player instanceof MediaPlayer) {
            // Only a MediaPlayer's volume is set here; other players return 0.
            // Returns the volume before the change.
            MediaPlayer mediaPlayer = (MediaPlayer) player;
            float currVolume = mediaPlayer.getVolume();
            mediaPlayer.setVolume(volume);
            if (playerController != null)
                playerController.onVolumeChanged(volume);
            return currVolume;
        }
        return 0;
    }

    public final void showVideoSurface() {
        View view = getVideoSurfaceView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (playerController != null)
            playerController.onVisibilityChanged(true);
    }

    public final void unmute() {
        // 1 is the full volume. As with mute, the change reaches a MediaPlayer only.
        setVolume(1);
        Set<PlayerListener> analyticsEventListener = getAnalyticsEventListener();
        if (analyticsEventListener != null) {
            Iterator<PlayerListener> iterator = analyticsEventListener.iterator();
            while (iterator.hasNext()) {
                PlayerListener listener = iterator.next();
                listener.onMuteChanged(false);
            }
        }
    }

    /**
     * Runs one tick and reposts itself while playing. It stops when there is no player, the view
     * is not visible, neither the controller timer nor any progress listener needs ticks, or
     * playback has stopped.
     */
    public final void scheduleProgressUpdate() {
        if (getPlayer() == null || !isVisibleToUser())
            return;
        if (playerController == null || !playerController.isTimerEnabled()) {
            if (playProgressListeners == null || playProgressListeners.isEmpty())
                return;
        }
        updateProgress();

        if (updateProgressAction == null) {
            updateProgressAction = new Runnable() {
                @Override
                public void run() {
                    scheduleProgressUpdate();
                }
            };
        }

        // Clearing any pending post first keeps only one tick in flight, even when several events
        // call this in a row.
        removeCallbacks(updateProgressAction);

        Player player = getPlayer();
        if (player != null) {
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            long remaining = duration - position;
            if (isPlaying()) {
                // Near the end the wait shrinks to the time left. For example, with a 1000 ms
                // delay, duration 60000 and position 59400, remaining is 600, so the next tick
                // comes 600 ms later, at the end.
                long msToNextSecond = Math.min(playProgressDelayInMs, remaining);
                postDelayed(updateProgressAction, msToNextSecond);
            }
        }
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public final void onTimelineChanged(@NonNull Timeline timeline, Object window, int reason) {
        // A new timeline can change the duration and manifest, so progress is refreshed and the
        // loop restarted.
        scheduleProgressUpdate();
    }

    @Override
    public final void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerError(@NonNull ExoPlaybackException error) {
        if (playerController != null) {
            playerController.onPlayerError(error);
        }
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
        // Seeks and window changes move the position, so listeners get the new value at once.
        scheduleProgressUpdate();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Called first so the loop starts or stops with the new state before the controller hears
        // of it.
        scheduleProgressUpdate();

        if (playerController != null) {
            playerController.onPlayerStateChanged(playWhenReady, playbackState);
        }

        if (playbackState == Player.STATE_ENDED) {
            // Runs regardless of the visibility and listener checks in scheduleProgressUpdate, so
            // STATE_ENDED always reports one last position.
            updateProgress();
        }
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public final void onSeekProcessed() {

    }

    /**
     * The field is updated before resume(true) runs, because resume checks isVisibleToUser, which
     * reads screenState. pause(true) marks playback to resume only if it was actually playing.
     */
    @Override
    public final void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        this.screenState = screenState;
        if (screenState == View.SCREEN_STATE_OFF) {
            pause(true);
        } else if (resumeOnFocus && screenState == View.SCREEN_STATE_ON) {
            resume(true);
        }
    }

    @Override
    public final void dispatchWindowFocusChanged(boolean hasFocus) {
        super.dispatchWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // resume(true) honours resumeOnFocus, so gaining focus resumes only when an earlier
            // pause asked for it.
            this.resume(true);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // INVISIBLE and GONE both pause here.
        if (visibility != View.VISIBLE) {
            // pause(true) sets resumeOnFocus only if playback was on, so hiding a paused view does
            // not schedule a later resume.
            pause(true);
        } else if (resumeOnFocus && visibility == View.VISIBLE) {
            resume(true);
        }
    }

    public void setPlayerGroupId(int groupId) {
    }

    @Override
    public void setPlayer(Player player) {
        // The listener is removed from the old player before the swap and added once to the new
        // one. Removing it again just before adding keeps a player that was already set from
        // getting this view twice.
        attachPlayerListener();
        super.setPlayer(player);
        if (player != null) {
            // Re-applies the stored repeat flag for the new player. Repeat itself is handled by
            // the listener from getAnalyticsListener on STATE_ENDED.
            setRepeat(repeat);
            attachPlayerListener();
            player.addListener(this);
            if (player instanceof MediaPlayer) {
                ((MediaPlayer) player).setGroupIndex(initialScalingMode);
            }
        }
    }

    /**
     * Only the URI is stored and sent to the controller. The group ids are not used here.
     */
    public void setThumbnailUrl(String uri, int groupId, int actualGroupId) {
        thumbnailUrl = uri;
        if (playerController != null) {
            playerController.setThumbnail(uri);
        }
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Read on each schedule, so a change takes effect from the next tick. Values above the
     * remaining time are cut down by scheduleProgressUpdate.
     */
    public void setPlayProgressDelayInMs(long progressDelayInMs) {
        this.playProgressDelayInMs = progressDelayInMs;
    }

    public long getPlayProgressDelayInMs() {
        return this.playProgressDelayInMs;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setVideoScalingMode(int videoScalingMode) {
        Player player = getPlayer();
        if (player != null) {
            // Scaling applies only to a SimpleExoPlayer. For other players, and with no player,
            // the call is ignored.
            if (player instanceof SimpleExoPlayer) {
                ((SimpleExoPlayer) player).setVideoScalingMode(videoScalingMode);
            }
        }
    }

    public long getPlayerPosition() {
        Player player = this.getPlayer();
        // 0 when no player is set, the same as the start of the media.
        return player != null ? player.getCurrentPosition() : 0L;
    }

    public int getPlayerState() {
        Player player = this.getPlayer();
        if (player != null) {
            switch (player.getPlaybackState()) {
                // BUFFERING, READY and ENDED pass through. Every other value, and a missing player,
                // maps to IDLE.
                case Player.STATE_BUFFERING:
                    return Player.STATE_BUFFERING;
                case Player.STATE_READY:
                    return Player.STATE_READY;
                case Player.STATE_ENDED:
                    return Player.STATE_ENDED;
                default:
                    return Player.STATE_IDLE;
            }
        }

        return Player.STATE_IDLE;
    }

    public float getVolume() {
        Player player = this.getPlayer();
        // As in setVolume, only a MediaPlayer has a volume; other players give 0.
        return player instanceof MediaPlayer ? ((MediaPlayer) player).getVolume() : 0.0F;
    }

    public boolean isVisibleToUser() {
        // All three must hold: the view and its ancestors are shown, the screen is on and the
        // window has focus. Losing any one stops progress ticks and keeps resume from starting
        // playback.
        return this.isShown() && screenState == View.SCREEN_STATE_ON && hasWindowFocus();
    }

    public Set<PlayerListener> getAnalyticsEventListener() {
        return null;
    }

    public PlayerListener getAnalyticsListener() {
        // Each call builds a new listener with its own lastAspectRatio, so the caller must
        // register the same instance it keeps.
        return new PlayerListener() {
            public float lastAspectRatio = 0;

            @Override
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
                // Repeat is done here by seeking to 0 and playing again; the player's repeat mode
                // is not used.
                if (playbackState == Player.STATE_ENDED && repeat) {
                    seekTo(0);
                    play();
                }
            }

            @Override
            public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Zero sizes are skipped to avoid dividing by zero and storing a ratio of infinity
                // or NaN.
                if (width == 0 || height == 0)
                    return;

                // For example, 1920 by 1080 gives about 1.778. Stored so onSurfaceSizeChanged can
                // tell whether the surface still matches.
                lastAspectRatio = (1.0f * width) / height;
                requestLayout();
            }

            @Override
            public void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {
                if (width == 0 || height == 0)
                    return;

                // The floats are compared exactly, so any surface whose width over height is not
                // that same value asks for another layout pass.
                if ((1.0f * width) / height != lastAspectRatio) {
                    requestLayout();
                }
            }

            @Override
            public void onMuteChanged(boolean mute) {

            }
        };
    }

    public interface PlayProgressListener {
        /**
         * position is capped at a known duration. programDateTimeMs is -1 when the stream supplies no
         * value.
         */
        void onProgress(long duration, long position, long bufferedPosition, long programDateTimeMs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // already playing and kept alive across detach: no need to seek here
        if (isPlaying() && avoidCleanupOnDetach) {
            return;
        }

        // Restores the position saved by the last pause or seekTo. The screen state is then taken
        // from the display, because screen events may have been missed while detached.
        this.seekTo(this.currentPosition);
        if (getDisplay().getState() == Display.STATE_OFF) {
            screenState = View.SCREEN_STATE_OFF;
        } else {
            screenState = View.SCREEN_STATE_ON;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passes true only when the view is playing and cleanup on detach is turned off. Playback
        // then resumes once the view is visible again; otherwise any pending resume is cleared.
        pause(isPlaying() && avoidCleanupOnDetach);
    }

    public final boolean getAvoidCleanupOnDetach() {
        return avoidCleanupOnDetach;
    }

    /**
     * Read by onAttachedToWindow and onDetachedFromWindow on the next attach or detach. Setting it
     * does not change current playback.
     */
    public final void setAvoidCleanupOnDetach(boolean avoidCleanupOnDetach) {
        this.avoidCleanupOnDetach = avoidCleanupOnDetach;
    }
}
