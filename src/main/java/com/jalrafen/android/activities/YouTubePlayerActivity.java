/*
 * Plays one YouTube video chosen by the intent, optionally locked to portrait, and closes itself
 * when playback ends. The activity hands the id to the fragment declared in its layout. The
 * fragment starts player initialization in its own onCreate, and initialization completes through
 * a callback. The id is therefore stored first and loaded once the player arrives. The player is
 * released when the fragment is destroyed.
 */
package com.jalrafen.android.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.jalrafen.android.R;

/**
 * Plays the YouTube video passed in the intent and closes when the video ends.
 */
public class YouTubePlayerActivity extends FragmentActivity {

    public static final String VIDEO_ID = "VIDEO_ID";
    public static final String PORTRAIT_ORIENTATION = "PORTRAIT_ORIENTATION";
    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Static, so the last id is shared across every instance of this activity.
     */
    public static String videoId;
    public VideoFragment videoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        Intent intent = getIntent();
        videoId = intent.getStringExtra(VIDEO_ID);
        boolean shouldSetOrientationLock = intent.getBooleanExtra(PORTRAIT_ORIENTATION, false);
        if (shouldSetOrientationLock) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Already created by setContentView, so its initialization has begun, but the player may
        // not exist yet.
        videoFragment = (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
        videoFragment.mutliPlayLoadVideo(videoId);

    }


    /**
     * A fragment that initializes the YouTube player when it is created.
     */
    public static final class VideoFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.OnInitializedListener {

        /**
         * Last id accepted by mutliPlayLoadVideo; it is read again when the player becomes ready.
         */
        String videoId;
        /**
         * Null until initialization succeeds, and null again after a failure.
         */
        YouTubePlayer player;

        private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onLoaded(String video_Id) {
            }

            @Override
            public void onAdStarted() {
            }

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoEnded() {
                // The fragment may be detached when this fires, and then there is no activity to
                // close.
                if (getActivity() != null)
                    getActivity().finish();
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {
            }
        };

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initialize(API_KEY, this);
        }

        public void mutliPlayLoadVideo(String vId){
            // Null or repeated ids are ignored, so the same id does not restart the video.
            // cueVideo only prepares the video and does not start playback.
            if(vId != null && !vId.equals(videoId)){
                videoId = vId;
                if(player != null){
                    player.cueVideo(videoId);
                }
            }
        }

        @Override
        public final void onDestroy() {
            if (player != null) {
                // Frees the player before the fragment itself is torn down.
                player.release();
            }
            super.onDestroy();
        }

        @Override
        public final void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
            player.setShowFullscreenButton(false);
            player.setPlayerStateChangeListener(playerStateChangeListener);
            this.player = player;
            // A restored player already holds its video, and loading again would restart it. Only
            // a fresh player loads the stored id, which starts playback.
            if (!wasRestored && videoId != null)
                player.loadVideo(videoId);

        }

        @Override
        public final void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
            // Keeps mutliPlayLoadVideo from cueing on a player that failed to initialize.
            player = null;
        }

    }
}
