/*
 * Inflates a controls layout and drives its optional timer, play/replay button, volume toggle and
 * Fresco thumbnail from player callbacks. A VideoView is attached with setVideoView. Button clicks
 * call back into that view, while onProgress, onPlayerStateChanged and onVolumeChanged update the
 * widgets. A widget missing from the layout is skipped by null checks, and a missing timer
 * disables the timer. Subclasses can look up extra views in initViews and can change what the
 * timer shows by overriding getDisplayedPosition.
 */
package com.jalrafen.matrix.core.playercontroller;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.jalrafen.matrix.R;
import com.jalrafen.matrix.core.view.VideoView;

import java.util.Locale;

public class DefaultVideoPlayerController<T extends VideoView>
        implements PlayerController<T> {
    /**
     * Drawables swapped into the volume icon and the play button.
     */
    private static final int        UN_MUTE_RID         = R.drawable.ic_volume_on;
    private static final int        MUTE_RID            = R.drawable.ic_volume_off;
    private static final int        PLAY_RID            = R.drawable.icon_play;
    private static final int        REPLAY_RID          = R.drawable.icon_replay;
    public final TextView           timerView;
    @NonNull
    public final View               view;
    public final SimpleDraweeView   thumbnailView;
    /**
     * Assigned in this class only by setVideoView. It is null while no view is attached.
     */
    public T   videoView;

    //Private
    private ImageView           volumeIcon;
    private View                bufferingView;
    public final ImageView      playView;
    private PlayerVolumeController playerVolumeController;
    /**
     * isThumbnailAvailable becomes true only after setThumbnail loads a non-empty URL into an
     * existing thumbnail view.
     */
    private boolean             isThumbnailAvailable, disableTimer, disableVolumeControl;
    /**
     * Both icon flags default to true. onPlayerStateChanged reads them to decide whether to show
     * the play button and which image it uses.
     */
    private boolean             isPlayIconEnabled = true;
    private boolean             isReplayIconEnabled = true;

    public DefaultVideoPlayerController(int layoutId, @NonNull Context context) {
        isThumbnailAvailable = false;
        // Inflated with no parent, so the root's layout parameters are not applied until a caller
        // adds the view to a container.
        view = LayoutInflater.from(context).inflate(layoutId, null);

        timerView = view.findViewById(R.id.video_timer);
        // With no timer view the timer starts disabled. Even setTimerDisabled(false) leaves
        // onProgress returning at its null check.
        if (timerView == null)
            disableTimer = true;
        playView = view.findViewById(R.id.video_play);
        volumeIcon = view.findViewById(R.id.video_volume);
        bufferingView = view.findViewById(R.id.buffering);
        thumbnailView = view.findViewById(R.id.thumbnail);

        // Subclass hook that runs after the standard views are found, before their click listeners
        // are set and before the subclass constructor body.
        initViews();
        if (playView != null) {
            // Add click listener to start playing, from the beginning if playback has ended
            playView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if (videoView != null) {
                        // Once playback has ended, seeking to 0 makes play() start over instead of
                        // staying at the end.
                        if (videoView.getPlayerState() == Player.STATE_ENDED)
                            videoView.seekTo(0);

                        videoView.play();
                    }
                }
            });
        }
        if (volumeIcon != null) {
            // Add click listener to unmute/mute
            volumeIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if (videoView != null) {
                        // Acts as a toggle: a positive volume leads to mute(), and zero or less
                        // leads to unmute().
                        boolean isUnMute = videoView.getVolume() <= 0;
                        isUnMute = !isUnMute;
                        if (videoView != null) {
                            if (isUnMute)
                                videoView.mute();
                            else
                                videoView.unmute();
                        }
                    }
                }
            });
        }
    }

    @NonNull @Override public final View getView() {
        return view;
    }

    /**
     * Returns the first value minus the second; onProgress passes the duration and the position,
     * so the timer counts down the time left, e.g. 65000 - 5000 = 60000.
     */
    public long getDisplayedPosition(long playbackPosition, long duration) {
        return playbackPosition - duration;
    }

    @Override public final void onProgress(long position, long bufferedPosition, long secondaryProgress, long duration) {
        if (!disableTimer) {
            TextView timerView = this.timerView;
            if (timerView == null)
                return;

            String text = null;
            // The position and the buffered position are what reach getDisplayedPosition here.
            // Subclasses choose how to combine them.
            long displayedPosition = getDisplayedPosition(position, bufferedPosition);
            // Update timer
            long seconds = displayedPosition / 1000 % 60;
            long minutes = displayedPosition / (60 * 1000) % 60;
            long hours = displayedPosition / (60 * 60 * 1000) % 24;
            if (hours > 0)
                text = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
            else if (minutes > 0 || seconds > 0)
                text = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
            // A value under one second, or any negative value, leaves text null, so the timer is
            // hidden instead of showing 00:00.
            if (TextUtils.isEmpty(text))
                timerView.setVisibility(View.INVISIBLE);
            else {
                timerView.setVisibility(View.VISIBLE);
                timerView.setText(text);
            }
        }
    }

    @Override public final void setVideoView(T videoView) {
        T previousVideoView = this.videoView;
        // When switching views, the field is cleared before the old view is told to drop this
        // controller, so anything reached from that call sees no attached view. Passing the same
        // view again only reassigns it.
        if (previousVideoView != null && videoView != previousVideoView) {
            this.videoView = null;
            previousVideoView.setPlayerController(null);
        }
        this.videoView = videoView;
    }

    @Override public final void onVolumeChanged(float volume) {
        // A volume of zero or less counts as muted.
        boolean mute = volume <= 0;
        if (volumeIcon != null)
            volumeIcon.setImageResource(mute ? MUTE_RID : UN_MUTE_RID);
    }

    @Override public final void setThumbnail(String url) {
        SimpleDraweeView thumbnailView = this.thumbnailView;
        // Empty URL or no thumbnail view: marks no thumbnail, hides the view if it exists and
        // notifies the attached view.
        if (TextUtils.isEmpty(url) || thumbnailView == null) {
            isThumbnailAvailable = false;
            if (thumbnailView != null)
                thumbnailView.setVisibility(View.INVISIBLE);
            if (this.videoView != null)
                this.videoView.onThumbnailHidden();
        } else {
            thumbnailView.setImageURI(url);
            isThumbnailAvailable = true;
            ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(url));
            // Also prefetches the image into Fresco's bitmap cache, in addition to loading it into
            // the view.
            Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, null);
            thumbnailView.setVisibility(View.VISIBLE);
            if (videoView != null)
                videoView.onThumbnailShown();
        }
        // Both branches reset the controls to the idle look: the play or replay icon is shown
        // according to the flags and the volume icon is hidden.
        onPlayerStateChanged(false, Player.STATE_IDLE);
    }

    @Override public final void onVisibilityChanged(boolean isVisible) {
        // Only when the controller becomes hidden: a loaded thumbnail is shown again. The next
        // STATE_READY with playWhenReady hides it.
        if (!isVisible && thumbnailView != null && isThumbnailAvailable)
            thumbnailView.setVisibility(View.VISIBLE);
    }

    @Override public final void onDetached() {
    }

    @Override public final boolean isTimerEnabled() {
        return !disableTimer;
    }

    @Override public final boolean isPlayIconEnabled() {
        return isPlayIconEnabled;
    }

    @Override public final void onPlayerError(ExoPlaybackException error) {
    }

    @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        int updatedPlayRID = PLAY_RID;
        // The play button starts out hidden and the loading text off. Each state below may turn
        // one of them on.
        boolean visible = false, buffering = false;
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                // Buffering while paused shows neither the play button nor the loading text.
                if (playWhenReady) {
                    visible = false;
                    buffering = true;
                }
                break;
            case Player.STATE_READY:
                // The button shows only when paused and the play icon is enabled. Once playing,
                // the thumbnail is hidden to reveal the video.
                visible = !playWhenReady && isPlayIconEnabled;
                if (playWhenReady && thumbnailView != null && isThumbnailAvailable)
                    thumbnailView.setVisibility(View.INVISIBLE);
                break;
            case Player.STATE_ENDED:
            case Player.STATE_IDLE:
                // For example, with the play icon disabled but replay enabled, the button is still
                // shown, with the replay image. STATE_IDLE follows the same rule.
                visible = isPlayIconEnabled || isReplayIconEnabled;

                if (isReplayIconEnabled)
                    updatedPlayRID = REPLAY_RID;
                break;
        }
        if (playView != null) {
            if (visible)
                playView.setImageResource(updatedPlayRID);
            // The image is swapped only when the button is shown, so a hidden button keeps its
            // last image.
            playView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (!disableVolumeControl) {
            if (volumeIcon != null)
                volumeIcon.setVisibility(!playWhenReady || playbackState == Player.STATE_ENDED ? View.INVISIBLE : View.VISIBLE);
        }
        // While buffering for playback the timer reads the loading string until the next
        // onProgress replaces it.
        if (buffering && timerView != null)
            timerView.setText(R.string.loading);
    }

    public void initViews() {
    }

    public final void setTimerDisabled(boolean disableTimer) {
        // Disabling hides the timer at once. Enabling leaves it hidden until onProgress produces
        // text.
        this.disableTimer = disableTimer;
        if (disableTimer && timerView != null)
            timerView.setVisibility(View.INVISIBLE);
    }

    public final void setVolumeControlDisabled(boolean disableVolumeControl) {
        this.disableVolumeControl = disableVolumeControl;
        if (disableVolumeControl && volumeIcon != null)
            volumeIcon.setVisibility(View.INVISIBLE);
    }

    public final void updatePlayIcon(boolean visible) {
        // Stored for later onPlayerStateChanged calls as well as applied now.
        this.isPlayIconEnabled = visible;

        if (playView != null) {
            if (visible) {
                // The play image is shown only when no view is attached or the attached view is
                // not playing.
                if (videoView == null || !videoView.isPlaying()) {
                    playView.setImageResource(PLAY_RID);
                    playView.setVisibility(View.VISIBLE);
                }
            } else
                playView.setVisibility(View.INVISIBLE);
        }
    }

    public final void setReplayIconEnabled(boolean visible) {
        // Only stored; it takes effect at the next onPlayerStateChanged.
        this.isReplayIconEnabled = visible;
    }

}
