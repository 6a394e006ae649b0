/*
 * Wraps the live video view as a React Native view. It forwards analytics and play-progress events
 * through an emitter bound to the view id. It also resets playback when the React host is
 * destroyed. The analytics listener is created lazily, so the play-progress hookup in
 * setEnabledListeners only happens after getAnalyticsEventListener has run.
 */
package com.jalrafen.matrix.react.views

import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.jalrafen.matrix.PlayerListener
import com.jalrafen.matrix.core.view.LiveVideoView
import com.jalrafen.matrix.interfaces.MediaResourceProvider
import com.jalrafen.matrix.react.ReactEventEmitter
import com.jalrafen.matrix.react.eventlisteners.AnalyticsEventListener

open class ReactLiveVideoView(context: ThemedReactContext, mediaResourceProvider: MediaResourceProvider) : LiveVideoView(context), LifecycleEventListener {

    /**
     * Stays null until getAnalyticsEventListener is first called. Until then, sendAnalyticsEvent
     * does nothing.
     */
    private var reactEventListener: AnalyticsEventListener? = null
    private val reactEventEmitter: ReactEventEmitter

    @JvmField
    val themedReactContext: ThemedReactContext

    override fun getAnalyticsEventListener(): Set<PlayerListener> {
        if (reactEventListener == null) {
            reactEventListener = AnalyticsEventListener(reactEventEmitter)
            // Registered only once, because of the null check above.
            addAnalyticsListener(reactEventListener!!)
        }
        return super.getAnalyticsEventListener()
    }

    open val currentPlayPosition: Long
        get() = playerPosition

    override fun getMediaType(): Int {
        return 2
    }

    fun sendAnalyticsEvent(eventName: String?) {
        reactEventListener?.onPlayStateEvent(eventName, playerState, playerPosition)
    }

    open fun setEnabledListeners(readableMap: ReadableMap?) {
        reactEventEmitter.setEnabledListeners(readableMap)
        // If the listener has not been created yet, enabling onPlayProgress has no effect.
        if (reactEventEmitter.isListenerEnabled("onPlayProgress")) {
            reactEventListener?.let {
                addPlayProgressListener(it)
            }
        }
    }

    final override fun onHostResume() {

    }

    final override fun onHostPause() {

    }

    override fun setId(id: Int) {
        super.setId(id)
        // Keeps the emitter's target id matching the view's id, so events reach this view.
        reactEventEmitter.viewId = id
    }

    final override fun onHostDestroy() {
        // Resume and pause are ignored. Only host destruction ends playback.
        resetPlayback()
    }

    init {
        this.mediaResourceProvider = mediaResourceProvider
        reactEventEmitter = ReactEventEmitter(context)
        // Registers for host lifecycle callbacks such as onHostDestroy.
        context.addLifecycleEventListener(this)
        themedReactContext = context
    }


}
