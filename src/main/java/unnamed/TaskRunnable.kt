/*
 * Runs one posted task chosen by an integer kind, casting the single target to the type that kind
 * expects and calling one action on it. Most branches only forward to a method on the target or to
 * a static helper. A few do the work inline: dispatching pause and stop on the process lifecycle,
 * releasing and clearing two fields of a SphericalSurfaceView, showing a notification permission
 * half card, and forcing a video view to measure and lay out again. Kind and target must match, or
 * the cast throws ClassCastException at run time. Kind 8 has no branch, so like every other
 * unlisted value it falls to reporting FAILED on a FailureLogger.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedDispatcher
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import com.appsflyer.internal.AFa1eSDK
import com.appsflyer.internal.AFc1xSDK
import com.appsflyer.internal.AFf1hSDK
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.spherical.SphericalSurfaceView
import com.google.firebase.installations.FirebaseInstallations
import com.jalrafen.android.R
import com.jalrafen.android.activities.PermissionsActivity
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.fragments.main.NotificationPermissionExplanationHalfCard
import com.jalrafen.android.notifications.services.MyntraNotificationActionHandlerService
import com.jalrafen.android.react.nativemodules.ImagePickDialog
import com.jalrafen.matrix.clockSync.ClockSyncManager
import com.jalrafen.matrix.react.views.ReactVideoView
import com.valdano.intent.sdk.ui.TransactionActivity
import com.reactnativepagerview.NestedScrollableHost
import com.reactnativepagerview.PagerViewViewManager
import com.swmansion.rnscreens.ScreenContainer
import com.swmansion.rnscreens.ScreenStackFragment
import com.truecaller.android.sdk.clients.callbacks.MissedCallInstallationCallback

import `in`.dortarix.hypersdk.analytics.LogPusher
import `in`.dortarix.hypersdk.safe.Godel

import callback.FailureLogger

import org.json.JSONObject

/**
 * Runs one of several posted actions on [target]; [kind] selects the action.
 */
class TaskRunnable(private val kind: Int, private val target: Any?) : Runnable {
    /**
     * The suppression covers the unchecked generic casts for kinds 23 and 25.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                (target as ComponentActivity).invalidateMenu()
            }
            1 -> {
                ComponentDialog.a(target as ComponentDialog)
            }
            2 -> {
                (target as OnBackPressedDispatcher).b()
            }
            3 -> {
                ActivityCompat.i((target as Activity))
            }
            4 -> {
                (target as ProcessLifecycleOwner).apply {
                    // ON_PAUSE goes out only when b is 0, and c is then set; ON_STOP needs a to be
                    // 0 and c to be set, and sets d afterward, so stop cannot be dispatched before
                    // a pause has been recorded.
                    if (b == 0) {
                        c = true
                        f.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                    }
                    if (a == 0 && c) {
                        f.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                        d = true
                    }
                }
            }
            5 -> {
                AFa1eSDK.c((target as AFc1xSDK))
            }
            6 -> {
                AFf1hSDK.a((target as AFf1hSDK))
            }
            7 -> {
                (target as WorkInitializer).apply {
                    // Wraps this initializer in a DispatchCallback of kind 6 and passes it to d.a.
                    d.a(DispatchCallback(6, this))
                }
            }
            9 -> {
                (target as DefaultTimeBar).apply {
                    e(false)
                }
            }
            10 -> {
                (target as SphericalSurfaceView).let {
                    // Runs only when h is set: h is first passed to i's j0 if i is set, then g and
                    // h are each released when non-null and both cleared, so a second run does
                    // nothing.
                    if (it.h != null) {
                        if (it.i != null) {
                            (it.i as SimpleExoPlayer).j0(it.h)
                        }
                        val t = it.g
                        val s = it.h
                        t?.release()
                        s?.release()
                        it.g = null
                        it.h = null
                    }
                }
            }
            11 -> {
                (target as FirebaseInstallations).apply {
                    c(false)
                }
            }
            12 -> {
                (target as PermissionsActivity).let { a ->
                    val res = a.resources
                    // A null config, a null feature list or no entry named notification all leave
                    // permissionList null.
                    val permissionList = Configurator.getInstance().permissionConfig?.featurePermissions?.firstOrNull {
                        it.featureName == "notification"
                    }
                    val bundle = Bundle()
                    var heading: String? = null
                    var message: String? = null
                    // Takes the first configured permission's heading and message; if that list is
                    // empty or any lookup throws, the catch falls back to the same string
                    // resources used when no entry exists.
                    try {
                        if (permissionList != null) {
                            heading = permissionList.permissionList[0].heading
                            message = permissionList.permissionList[0].permissionUseMessage
                        } else {
                            heading = res.getString(R.string.notification_permission_heading)
                            message = res.getString(R.string.notification_permission_message)
                        }
                    } catch (e: Exception) {
                        heading = res.getString(R.string.notification_permission_heading)
                        message = res.getString(R.string.notification_permission_message)
                    }
                    // The card reads its icon, heading and message from these argument keys.
                    bundle.putInt("PERMISSION_HALF_CARD_ICON", R.drawable.ic_notification)
                    bundle.putString("PERMISSION_HALF_CARD_HEADING", heading)
                    bundle.putString("PERMISSION_HALF_CARD_MESSAGE", message)
                    NotificationPermissionExplanationHalfCard().apply {
                        arguments = bundle
                    }.let {
                        // The card is handed to a transaction from supportFragmentManager under
                        // the tag NotificationPermissionExplanationHalfCard.
                        a.supportFragmentManager
                            .d()
                            .apply {
                                g(0, it, "NotificationPermissionExplanationHalfCard", 1)
                                d()
                            }
                        // Stores the current time in milliseconds as the moment the dialog was
                        // shown, right after the transaction is handed off.
                        SharedPreferenceHelper.putLong(System.currentTimeMillis(), "com.jalrafen.android", "NOTIFICATION_DIALOG_SHOWN_TIME", false)
                    }
                }
            }
            13 -> {
                (target as MyntraNotificationActionHandlerService).let { a ->
                    Toast.makeText(a.applicationContext, "Coupon Code copied", Toast.LENGTH_SHORT).show()
                }
            }
            14 -> {
                ImagePickDialog.runPendingAction(target as ImagePickDialog)
            }
            15 -> {
                ClockSyncManager.runPendingAction(target as ClockSyncManager)
            }
            16 -> {
                (target as ReactVideoView).apply {
                    // Uses the view's current width and height as EXACTLY specs and then lays it
                    // out at its current bounds, forcing a full pass without changing size.
                    measure(
                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                    )
                    layout(left, top, right, bottom)
                }
            }
            17 -> {
                (target as TransactionActivity).let {
                    // Shows the overlay and hides the web view; INVISIBLE keeps the web view's
                    // space in the layout.
                    it.overlayView.setVisibility(View.VISIBLE)
                    it.webView.setVisibility(View.INVISIBLE)
                }
            }
            18 -> {
                PagerViewViewManager.c(target as NestedScrollableHost)
            }
            19 -> {
                PagerViewViewManager.d(target as View)
            }
            20 -> {
                (target as ScreenContainer).let {
                    it.h()
                }
            }
            21 -> {
                (target as ScreenStackFragment?)?.let {
                    it.g().bringToFront()
                }
            }
            22 -> {
                (target as MissedCallInstallationCallback).f(true)
            }
            23 -> {
                (target as ArrayList<JSONObject>).let {
                    LogPusher.h(it)
                }
            }
            24 -> {
                (target as String).let {
                    LogPusher.c(it)
                }
            }
            25 -> {
                (target as Iterable<String>).let {
                    LogPusher.b(it)
                }
            }
            26 -> {
                (target as Godel).let {
                    it.resetWebView()
                }
            }
            else -> {
                (target as FailureLogger).let {
                    // Reached for kind 8, negative kinds, kinds above 26 and any other unlisted
                    // value, so the target must then be a FailureLogger.
                    it.reportStatus("FAILED")
                }
            }
        }
    }
}
