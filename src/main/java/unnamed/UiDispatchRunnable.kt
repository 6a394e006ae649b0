package unnamed

import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Bundle
import android.view.Surface

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.Violation
import androidx.profileinstaller.ProfileInstallerInitializer

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.ui.spherical.SphericalSurfaceView
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.jalrafen.android.activities.PermissionsActivity
import com.jalrafen.android.react.nativemodules.DatePickerDialog
import com.jalrafen.android.react.nativemodules.MYNWebView.MYNWebView
import com.jalrafen.android.react.nativemodules.ShareHalfCardModule
import com.jalrafen.android.react.nativemodules.ShareSheet

import `in`.dortarix.hypersdk.analytics.LogSessioniser
import `in`.dortarix.hypersdk.safe.DortarixWebView
import `in`.dortarix.hypersdkreact.HyperSdkReactModule
import `in`.dortarix.services.HyperServices

import org.json.JSONObject

import transaction.TransactionViews

/**
 * Runs one of several posted actions on [target] with [argument]; [kind] selects the action.
 */
class UiDispatchRunnable(private val kind: Int, private val target: Any, private val argument: Any) : Runnable {
    override fun run() {
        // Every kind without its own branch, 1 included, goes to the TransactionViews branch.
        when (kind) {
            0 -> (target as ResourcesCompat.FontCallback).d((argument as Typeface))
            2 -> {
                val violation = argument as Violation
                // The Violation is thrown on whichever thread runs this, and nothing here catches
                // it.
                throw violation
            }
            3 -> ProfileInstallerInitializer.c(target as ProfileInstallerInitializer, (argument as Context))
            4 -> {
                val service = target as JobInfoSchedulerService
                val params = argument as JobParameters
                // Passing false tells the scheduler not to reschedule the job.
                service.jobFinished(params, false)
            }
            5 -> {
                val dispatcher = target as AudioRendererEventListener.EventDispatcher
                val format = argument as Format
                val listener = dispatcher.b
                listener.o(format)
            }
            6 -> {
                val view = target as SphericalSurfaceView
                val newTexture = argument as SurfaceTexture
                // The old texture and surface are kept until the new surface has been handed to i.
                // Only then are they released.
                val oldTexture = view.g
                val oldSurface = view.h
                view.g = newTexture
                // Each new texture is wrapped in a new Surface.
                val newSurface = Surface(newTexture)
                view.h = newSurface
                view.i?.let { (it as SimpleExoPlayer).J0(newSurface) }
                oldTexture?.release()
                oldSurface?.release()
            }
            7 -> {
                val dispatcher = target as VideoRendererEventListener.EventDispatcher
                val format = argument as Format
                val listener = dispatcher.b
                listener.h(format)
            }
            8 -> {
                val dispatcher = target as VideoRendererEventListener.EventDispatcher
                val surface = argument as Surface
                val listener = dispatcher.b
                listener.e(surface)
            }
            9 -> {
                val webView = target as MYNWebView
                val url = argument as String
                webView.webViewClientInstance.apply {
                    // The client callbacks are invoked directly in page-start, override,
                    // page-finished order. The result of shouldOverrideUrlLoading is ignored, so
                    // onPageFinished always runs.
                    onPageStarted(webView, url, null)
                    shouldOverrideUrlLoading(webView, url)
                    onPageFinished(webView, url)
                }
            }
            10 -> DatePickerDialog.showDatePickerFragment(target as DatePickerDialog, (argument as Bundle))
            11 -> ShareHalfCardModule.openShareHalfCard(target as Activity, (argument as Map<*, *>))
            12 -> ShareSheet.openShareSheet(target as ShareSheet, (argument as Map<*, *>))
            13 -> {
                val a = target as PermissionsActivity
                val args = argument as Map<*, *>

                a.shareContent(args)
            }
            14 -> {
                val activity = target as Activity
                val status = argument as String
                val window = activity.window
                val decorView = window.decorView
                val uiVisibility = decorView.systemUiVisibility
                // A dark style switches the status bar to light-status-bar icons
                val newUiVisibility = if ("dark" == status) {
                    // Only this one bit changes; all other flags are kept. For example, 0x0100
                    // with "dark" becomes 0x2100, and with any other status 0x2100 becomes 0x0100.
                    uiVisibility or 0x00002000
                } else {
                    uiVisibility and 0x00002000.inv()
                }
                decorView.systemUiVisibility = newUiVisibility
            }
            15 -> (target as JSONObject).let {
                val session = argument as String
                LogSessioniser.d(session, it)
            }
            16 -> (target as DortarixWebView).let {
                val script = argument as String
                DortarixWebView.a(script, it)
            }
            17 -> HyperSdkReactModule.a(target as HyperSdkReactModule, (argument as JSONObject))
            18 -> (target as HyperServices).let {
                HyperServices.b(it, (argument as JSONObject))
            }
            19 -> (target as HyperServices).let {
                HyperServices.h(it, (argument as Throwable))
            }
            else -> {
                val view = (target as TransactionViews)
                val url = (argument as String)
                view.webView.loadUrl(url)
            }
        }
    }
}
