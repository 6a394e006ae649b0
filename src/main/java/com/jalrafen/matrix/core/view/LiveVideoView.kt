/*
 * Adds live-stream features to the lazy-loading video view, with its player typed as
 * LiveVideoPlayer. When the player is attached, any stored drift settings are pushed onto it. Each
 * reset cancels drift correction before the base reset runs. When the overlay flag is set, play()
 * adds one red debug text view to the overlay layout, and an inner helper fills it with clock and
 * drift figures read from the current player.
 */
package com.jalrafen.matrix.core.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.jalrafen.matrix.core.player.LiveVideoPlayer
import com.jalrafen.matrix.core.playercontroller.VideoPlayerFullScreenListener
import com.jalrafen.matrix.utils.RichDebugTextViewHelper

open class LiveVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LazyLoadingVideoView(context, attrs, defStyleAttr) {

    /**
     * Created at most once, by the first play() that meets the overlay conditions.
     */
    private var debugTextViewHelper: LiveGameShowDebugTextViewHelper? = null
    /**
     * A null value leaves the player's own threshold unchanged in attachPlayer.
     */
    private var videoDriftThreshold: Long? = null
    /**
     * A null value leaves the player's own setting unchanged in attachPlayer.
     */
    private var shouldAutoCorrectDrift: Boolean? = null
    /**
     * Only play() reads this flag, to decide whether the debug overlay is built.
     */
    private var showDebugMessageOverlay = false

    // Always reads as null; assigned listeners are ignored.
    var videoPlayerFullScreenListener: VideoPlayerFullScreenListener?
        get() = null
        set(value) {}

    /**
     * Narrows the base player to LiveVideoPlayer, so drift members can be used without casts.
     */
    override fun getPlayer(): LiveVideoPlayer? {
        return super.getPlayer() as LiveVideoPlayer?
    }

    final override fun play() {
        super.play()

        if(showDebugMessageOverlay) {
            if (player is SimpleExoPlayer) {
                // The null check means later play() calls reuse the helper and do not stack more
                // text views on the overlay.
                if (debugTextViewHelper == null) {
                    val debugTextView = TextView(context).apply {
                        setTextColor(Color.RED)
                        textSize = 12F
                        setTypeface(null, Typeface.BOLD)
                    }
                    overlayFrameLayout?.addView(debugTextView)
                    debugTextViewHelper =
                        LiveGameShowDebugTextViewHelper(player as LiveVideoPlayer, debugTextView)
                    debugTextViewHelper?.start()
                }
            }
        }
    }

    /**
     * Drift settings are pushed after super.attachPlayer so they land on the freshly attached
     * player.
     */
    final override fun attachPlayer() {
        super.attachPlayer()
        player?.let { player ->
            shouldAutoCorrectDrift?.let {
                player.shouldAutoCorrectDrift = it
            }
            videoDriftThreshold?.let {
                player.driftThresholdMs = it
            }
        }
    }

    /**
     * Returns the fixed media type code 2, the same value ReactLiveVideoView returns.
     */
    override fun getMediaType(): Int = 2

    final override fun resetState() {
        // The safe call skips cancelling when no player is attached.
        player?.cancelDriftCorrection()
        super.resetState()
    }

    inner class LiveGameShowDebugTextViewHelper(
        player: LiveVideoPlayer,
        textView: TextView?
    ) : RichDebugTextViewHelper(
        player, textView
    ) {

        override fun getDebugString(): String {
            var superString = super.getDebugString()
            this@LiveVideoView.player?.let {
                val wallClockTime = it.elapsedSinceVideoStartMs()
                superString += "\n\nwallClockTime(ms): $wallClockTime"
                superString += "\ncurrent position(ms): ${it.currentPosition}"
                // Drift is position minus elapsed clock time. For example, a position of 12000 ms
                // against 11500 ms elapsed gives 500, so a positive value means playback runs
                // ahead of the clock.
                superString += "\ncurrent Drift(ms): ${(it.currentPosition - wallClockTime)}"
                superString += "\ncontentBufferedPosition(ms): ${it.contentBufferedPosition}"
                superString += "\n\ndriftThresholdMs(ms): ${it.driftThresholdMs}"
                superString += "  driftCorrectionTimerMs(ms): ${it.driftCorrectionTimerMs}"
                superString += "\nshouldAutoCorrectDrift: ${it.shouldAutoCorrectDrift}"
                superString += "  shouldPlayVideoWhenNoClockSync: ${it.shouldPlayVideoWhenNoClockSync}"
                superString += "\nclockSyncTimerMs(ms): ${it.clockSyncTimerMs}"
            }
            return superString
        }
    }
}
