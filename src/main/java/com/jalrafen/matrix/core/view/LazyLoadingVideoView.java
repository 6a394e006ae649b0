package com.jalrafen.matrix.core.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.jalrafen.matrix.MediaResourceManager;
import com.jalrafen.matrix.PlayerListener;
import com.jalrafen.matrix.core.player.MediaPlayer;
import com.jalrafen.matrix.core.playercontroller.MediaView;
import com.jalrafen.matrix.data.VideoData;
import com.jalrafen.matrix.interfaces.MediaResourceProvider;
import com.jalrafen.matrix.interfaces.PlayerManagerInterface;
import com.jalrafen.matrix.react.eventlisteners.AnalyticsEventListener;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.DispatchCallback;

/**
 * Lazy loading video view that attaches player when required and detaches as soon as it is not.
 */
public class LazyLoadingVideoView extends VideoView implements MediaView, PlayerManagerInterface.PlayerReleaseCallback, PlayerManagerInterface.PlayerAvailableCallback {

    /**
     * Set only while a prefetch may still be pending, so unbindPlayer knows to cancel it.
     */
    private boolean isPrefetchCalled;
    public MediaResourceProvider mediaResourceProvider;
    @NonNull
    private VideoData video;
    private CopyOnWriteArraySet<PlayerListener> analyticsListeners;
    private int priority;

    private boolean playWhenVideoIsReady;
    /**
     * True while the player has been marked reusable and must be rebound before it is used again.
     * attachPlayer and loadMedia clear it.
     */
    public boolean rebindPending;
    /** Set once a command (React views) has started playback; cleared when playback is reset. */
    public boolean isReady;

    public LazyLoadingVideoView(Context context) {
        super(context);
    }

    public LazyLoadingVideoView(@NonNull Context context, @NonNull MediaResourceProvider mediaResourceProvider) {
        super(context, 0);
        this.mediaResourceProvider = mediaResourceProvider;
    }

    public LazyLoadingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyLoadingVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void onPlayerPrepared(boolean err) {
        super.onPlayerPrepared(err);
        // Once prepared, the player is offered to the resource manager for reuse.
        bindPlayer();
        // Sanity reset
        playWhenVideoIsReady = false;
    }

    @Override
    public final void suspendPlayer() {
        unbindPlayer(false);
    }

    /**
     * The pool took the player back, so the view stops using it.
     */
    @Override
    public final void onPlayerReleased() {
        suspendPlayer();
    }

    @Override
    public final void setPlayWhenReady(boolean playWhenReady) {
        // Media is loaded first so a player exists before the play-when-ready flag is forwarded.
        loadMedia(false);
        super.setPlayWhenReady(playWhenReady);
    }

    @Override
    public final void releasePlayer() {
        unbindPlayer(true);
    }

    @Override
    public final void seekTo(long position) {
        // Seeking to 0 does not attach a player, which lets setMediaUrl rewind without loading
        // twice.
        if (position > 0) {
            loadMedia(false);
        }
        super.seekTo(position);
    }

    /**
     * Add analytics listeners that are to be called along with default player instance analytics
     * listener
     */
    public final void addAnalyticsListener(@NonNull AnalyticsEventListener listener) {
        if (analyticsListeners == null) {
            analyticsListeners = new CopyOnWriteArraySet<>();
        }
        // The set ignores duplicates, so adding the default listener on every call keeps only one
        // copy of it.
        analyticsListeners.add(listener);
        // add default player listener as well
        analyticsListeners.add(getAnalyticsListener());
    }

    /**
     * Requests a video player from the resource manager and attaches it to this view.
     */

    public void attachPlayer() {
        // Does nothing if a player is already attached or no media is set.
        if (getPlayer() == null && video != null) {
            final SimpleExoPlayer player = ((MediaResourceManager) mediaResourceProvider).requestPlayer(getMediaType(), video, this,
                    new DispatchCallback(29, this));
            // The manager may return no player. In that case nothing is attached and rebindPending
            // stays as it was.
            if (player != null) {
                rebindPending = false;
                setPlayer(player);
                Set<PlayerListener> listeners = getAnalyticsEventListener();
                if (listeners != null) {
                    // Stored listeners are handed to each newly attached player.
                    for (AnalyticsListener listener : listeners) {
                        player.addAnalyticsListener(listener);
                    }
                }
            }
        }
    }

    /**
     * Associate this player view with a media url. If the url is the same as already running, nothing
     * would change.
     * Otherwise the media would be released and new media would have to be loaded
     */
    public final void setMediaUrl(@NonNull String url, HashMap trackingParams) {
        // releasePlayer must run before video is replaced, because unbindPlayer passes the current
        // video to the resource manager.
        if (video == null || !url.equals(video.getUrl())) {
            releasePlayer();
            isPrefetchCalled = false;
            playWhenVideoIsReady = false;
            video = new VideoData(url, trackingParams);
            seekTo(0);
            loadMedia(false);
        }
        // Set to 1 even when the url is unchanged.
        priority = 1;
    }

    /**
     * Starts playback if it was requested while no player was attached.
     */
    public final void playIfReady() {
        // Acts only while no player is attached and a playback request is still pending.
        if (getPlayer() == null && playWhenVideoIsReady) {
            play();
        }
    }

    /**
     * Requests playback. If the player is not attached to the window yet, playback is started
     * once the view becomes visible.
     */
    @Override
    public void play() {
        setPlayWhenReady(true);
        // The request is remembered only when the player is not attached to the window.
        // onVisibilityChanged starts it later.
        if (!playWhenVideoIsReady && !isPlayerAttachedToWindow()) {
            playWhenVideoIsReady = true;
        }
    }

    public final void loadMedia(boolean isCallInitiatedByWindowListener) {
        Player player = getPlayer();

        if (video != null && !TextUtils.isEmpty(video.getUrl())) {
            if (player == null) {
                // Direct calls attach a player right away. Window-attach calls only ask for a
                // prefetch, which bindPlayer's counterpart resolves later.
                if (!isCallInitiatedByWindowListener) {
                    attachPlayer();
                } else {
                    if (mediaResourceProvider != null) {
                        ((MediaResourceManager) mediaResourceProvider).releasePlayer(getMediaType(), video, priority, this);
                        isPrefetchCalled = true;
                    }
                }
            } else {
                // A player marked reusable must be rebound to this video before it is used again.
                if (mediaResourceProvider != null && rebindPending) {
                    MediaPlayer mediaPlayer = (MediaPlayer) player;
                    ((MediaResourceManager) mediaResourceProvider).attachMedia(mediaPlayer, video);
                    rebindPending = false;
                }
            }
        }
    }

    public final void unbindPlayer(boolean forceRelease) {
        Player player = getPlayer();
        // The player is read before this call, so the same instance has its listeners removed and
        // is handed back.
        super.releasePlayer();
        if (player instanceof MediaPlayer) {
            MediaPlayer mediaPlayer = (MediaPlayer) player;
            if (analyticsListeners != null) {
                for (AnalyticsListener listener : analyticsListeners) {
                    if (listener != null) {
                        mediaPlayer.removeAnalyticsListener(listener);
                    }
                }
            }
            // forceRelease=false, as used by suspendPlayer, detaches the listeners but does not
            // return the player to the manager.
            if (forceRelease && mediaResourceProvider != null) {
                ((MediaResourceManager) mediaResourceProvider).releaseWithId(getMediaType(), video, priority, this);
            }
        } else if (isPrefetchCalled && forceRelease && mediaResourceProvider != null && video != null) {
            ((MediaResourceManager) mediaResourceProvider).releaseWithId(getMediaType(), video, priority, this);
            isPrefetchCalled = false;
        }
    }

    /** Hands the current player to the resource manager so that it can be reused */
    public final void bindPlayer() {
        Player player = getPlayer();
        // The rebindPending guard stops the same player from being marked reusable twice in a row.
        if (!rebindPending && mediaResourceProvider != null && video != null && player instanceof MediaPlayer) {
            ((MediaResourceManager) mediaResourceProvider).releaseMedia(this, video, priority, ((MediaPlayer)getPlayer()));
            rebindPending = true;
        }
    }

    /**
     * When this is called, calls {@link LazyLoadingVideoView#releasePlayer()} and keeps things ready to call
     * {@link LazyLoadingVideoView#attachPlayer()}
     */
    public void resetState() {
        releasePlayer();
        isPrefetchCalled = false;
        playWhenVideoIsReady = false;
    }

    /**
     * When the view is attached, asks the resource manager to prefetch a player for it.
     */
    @Override
    public final void onAttachedToWindow() {
        // Prefetches only when no player is already attached and the view is not flagged as
        // detached.
        if (!isPlayerAttachedToWindow()) {
            if (!getAvoidCleanupOnDetach()) {
                loadMedia(true);
            }
        }
        super.onAttachedToWindow();
    }

    /**
     * When the view is detached, the current player is released and the playback state is reset,
     * so that the view starts afresh when reused.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // State is kept when getAvoidCleanupOnDetach() reports true.
        if (!getAvoidCleanupOnDetach()) {
            resetState();
        }
    }

    /**
     * Reports a playback error of the current player to the resource manager.
     */
    @Override
    public final void onPlayerError(@NonNull ExoPlaybackException error) {
        super.onPlayerError(error);
        Player player = getPlayer();
        if (mediaResourceProvider != null && player instanceof MediaPlayer) {
            MediaPlayer sky = (MediaPlayer) getPlayer();
            ((MediaResourceManager) mediaResourceProvider).onPlayerError(error, sky);
        }
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
        // Hand the player back when paused or ended
        if (!playWhenReady || playbackState == Player.STATE_ENDED) {
            bindPlayer();
        }
    }

    /**
     * When the view becomes visible, starts a playback that was requested earlier.
     */
    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (playWhenVideoIsReady && visibility == VISIBLE) {
            if (!isPlayerAttachedToWindow()) {
                play();
            }
            // The pending request is cleared after one visibility change to VISIBLE, whether or
            // not play() ran.
            playWhenVideoIsReady = false;
        }
    }

    @Override
    public Set<PlayerListener> getAnalyticsEventListener() {
        return analyticsListeners;
    }

    public void startPlayback() {
        isReady = true;
        play();
    }

    public void resetPlayback() {
        isReady = false;
        resetState();
    }

    public MediaResourceProvider getMediaResourceProvider() {
        return mediaResourceProvider;
    }

    public void setMediaResourceProvider(@NonNull MediaResourceProvider mediaResourceProvider) {
        this.mediaResourceProvider = mediaResourceProvider;
    }

    /**
     * Call only after setMediaUrl, because video stays null until then.
     */
    public String getMediaUrl() {
        return video.getUrl();
    }

    /**
     * Not final, so subclasses can report a different type to the resource manager.
     */
    public int getMediaType() {
        return 0;
    }

    public static final int DEFAULT_PRIORITY = 0;
    private static final String TAG = "LazyLoadingVideoView";
}
