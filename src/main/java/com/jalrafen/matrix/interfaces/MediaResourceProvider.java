/*
 * Sets the contract between video views and the owner of the player pool. A view acquires a
 * MediaPlayer for a list position and its VideoData and is told through PlayerAvailableCallback
 * once the player is prepared or fails to prepare. The view gives the player back through
 * releasePlayer or releaseWithId and is told through PlayerReleaseCallback. Implementers also
 * build controllers per media type, attach or bind media to a player, and receive playback errors.
 */
package com.jalrafen.matrix.interfaces;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.jalrafen.matrix.core.player.MediaPlayer;
import com.jalrafen.matrix.core.playercontroller.DefaultVideoPlayerController;
import com.jalrafen.matrix.data.MediaData;
import com.jalrafen.matrix.data.VideoData;

/**
 * Hands players and controllers to the video views.
 */
public interface MediaResourceProvider {
    MediaPlayer acquirePlayer(int position, VideoData mediaData, PlayerManagerInterface.PlayerAvailableCallback playerAvailableCallback);

    void releasePlayer(int position, VideoData mediaData, int mediaPlayerID, PlayerManagerInterface.PlayerReleaseCallback callback);

    DefaultVideoPlayerController<?> createController(int mediaType);

    void onPlayerError(ExoPlaybackException exoPlaybackException, MediaPlayer mediaPlayer);

    void attachMedia(MediaPlayer mediaPlayer, VideoData mediaData);

    void releaseWithId(int position, VideoData mediaData, int mediaPlayerID, PlayerManagerInterface.PlayerReleaseCallback callback);

    void bindMediaData(MediaPlayer mediaPlayer, MediaData mediaData);

    void releaseMedia(PlayerManagerInterface.PlayerReleaseCallback callback, VideoData mediaData, int playerId, MediaPlayer mediaPlayer);
}
