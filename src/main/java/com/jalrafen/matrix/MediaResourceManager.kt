/*
 * Exposes a pool of media players to callers through MediaResourceProvider, passing each request
 * on to one PlayerManager built with config providers for media types 0 and 2. It also builds the
 * matching player controller for those two types. Callers get a player with acquirePlayer or
 * requestPlayer, bind data with bindMediaData or attachMedia, and hand players back through
 * releasePlayer, releaseWithId or releaseMedia, each of which maps to a differently named
 * PlayerManager method.
 */
package com.jalrafen.matrix

import android.content.Context
import com.google.android.exoplayer2.ExoPlaybackException
import com.jalrafen.matrix.config.LiveMediaConfigProvider
import com.jalrafen.matrix.config.VideoConfigProvider
import com.jalrafen.matrix.core.player.MediaPlayer
import com.jalrafen.matrix.core.playercontroller.DefaultVideoPlayerController
import com.jalrafen.matrix.core.playercontroller.LiveVideoPlayerController
import com.jalrafen.matrix.core.view.LiveVideoView
import com.jalrafen.matrix.core.view.VideoView
import com.jalrafen.matrix.data.MediaData
import com.jalrafen.matrix.data.VideoData
import com.jalrafen.matrix.interfaces.MediaResourceProvider
import com.jalrafen.matrix.interfaces.PlayerManagerInterface

class MediaResourceManager(private val context: Context) : MediaResourceProvider {

    private val mediaPlayerManager: PlayerManager

    init {
       // Media types 0 and 2 registered here are the same two that createController accepts.
       mediaPlayerManager = PlayerManager(PlayerManager.Builder(context)
           .addConfigProvider(0, VideoConfigProvider())
           .addConfigProvider(2, LiveMediaConfigProvider())
           .resetMaxPlayerPoolSize())
    }

    override fun acquirePlayer(position: Int, mediaData: VideoData, playerAvailableCallback: PlayerManagerInterface.PlayerAvailableCallback): MediaPlayer? {
        // No release callback is passed here; requestPlayer is the variant that supplies one.
        return mediaPlayerManager.acquirePlayer(position, mediaData, playerAvailableCallback, null)
    }

    /** As acquirePlayer; the pool also tells playerReleaseCallback when it takes the player back. */
    fun requestPlayer(position: Int, mediaData: VideoData, playerAvailableCallback: PlayerManagerInterface.PlayerAvailableCallback, playerReleaseCallback: PlayerManagerInterface.PlayerReleaseCallback): MediaPlayer? {
        return mediaPlayerManager.acquirePlayer(position, mediaData, playerAvailableCallback, playerReleaseCallback)
    }

    /**
     * Despite its name this forwards to the pool's prefetchMedia; the pool's releasePlayer is
     * reached through releaseWithId.
     */
    override fun releasePlayer(position: Int, mediaData: VideoData, mediaPlayerID: Int, callback: PlayerManagerInterface.PlayerReleaseCallback) {
        mediaPlayerManager.prefetchMedia(position, mediaData, mediaPlayerID, callback)
    }

    /**
     * Type 0 gets a default controller with the video_info layout, type 2 a live controller, and
     * any other type null.
     */
    override fun createController(mediaType: Int): DefaultVideoPlayerController<*>? {
        return when (mediaType) {
            0 -> {
                DefaultVideoPlayerController<VideoView>(R.layout.video_info, context)
            }
            2 -> {
                LiveVideoPlayerController<LiveVideoView>(context)
            }
            else -> {
                null
            }
        }
    }
    override fun onPlayerError(exoPlaybackException: ExoPlaybackException, mediaPlayer: MediaPlayer) {
        mediaPlayerManager.onPlayerError(
            exoPlaybackException,
            mediaPlayer
        )
    }

    /**
     * Forwards to the pool's recyclePlayer with the given player and data.
     */
    override fun attachMedia(mediaPlayer: MediaPlayer, mediaData: VideoData) {
        mediaPlayerManager.recyclePlayer(mediaPlayer, mediaData)
    }

    override fun releaseWithId(
        position: Int,
        mediaData: VideoData,
        mediaPlayerID: Int,
        callback: PlayerManagerInterface.PlayerReleaseCallback
    ) {
     mediaPlayerManager.releasePlayer(position, mediaData, mediaPlayerID, callback)
    }

    override fun bindMediaData(mediaPlayer: MediaPlayer, mediaData: MediaData) {
        mediaPlayerManager.updatePlayerData(mediaPlayer, mediaData)
    }

    override fun releaseMedia(
        callback: PlayerManagerInterface.PlayerReleaseCallback,
        mediaData: VideoData,
        playerId: Int,
        mediaPlayer: MediaPlayer
    ) {
        // Forwards to returnPlayer; the argument order differs from the other release methods,
        // with the callback first.
        mediaPlayerManager.returnPlayer(callback, mediaData, playerId, mediaPlayer)
    }
}
