/*
 * Gives the app's activities one shared lifecycle. onCreate cancels the notification that opened
 * the screen and prepares the hooks data for activityType. It then sets the layout from layoutId,
 * wires the toolbar, builds the analytics Screen from the launching intent and may schedule
 * periodic pull-notification work. Screen and referrer data flow from the intent through
 * initScreen into createReferrer and createReferrerFromEvent. Four broadcast receivers are created
 * in onCreate and registered in create/destroy, start/stop and resume/pause pairs. Events queued
 * in eventsMap are flushed on pause, and helpers show loading dialogs, a WebView update snackbar,
 * share sheets and curtain or throttle dialogs.
 */
package com.jalrafen.android.activities

import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.CancelWorkRunnable
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor

import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.image.CloseableImage
import com.flipboard.bottomsheet.BottomSheetLayout
import com.google.android.gms.internal.gtm.zzbv
import com.google.android.material.snackbar.Snackbar
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.R
import com.jalrafen.android.activities.react.ReactActivity
import com.jalrafen.android.analytics.AnalyticsHelper
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.fragments.CurtainDialogFragment
import com.jalrafen.android.fragments.ThrottleDialogFragment
import com.jalrafen.android.helpers.MyntraBroadCastReceiver
import com.jalrafen.android.helpers.UpgradeHelper
import com.jalrafen.android.injection.component.ActivityComponent
import com.jalrafen.android.injection.component.DaggerActivityComponent
import com.jalrafen.android.intentservices.MyntraAppUpdateService
import com.jalrafen.android.interfaces.ScreenDelegate
import com.jalrafen.android.misc.L
import com.jalrafen.android.misc.Reachability
import com.jalrafen.android.misc.U
import com.jalrafen.android.network.extras.model.MYNBlockResponse
import com.jalrafen.android.notifications.DisplayedNotificationsHelper
import com.jalrafen.android.notifications.pull.NotificationIdHelper
import com.jalrafen.android.notifications.services.MyntraPullNotificationJob
import com.jalrafen.android.retention.data.models.ContainerDataSource
import com.jalrafen.android.retention.data.models.HooksData
import com.jalrafen.android.retention.data.provider.IMYNDPHooks
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider
import com.jalrafen.android.utils.ShareView
import com.jalrafen.android.views.IntentPickerSheetView
import com.jalrafen.android.views.MiniProgressDialog
import com.jalrafen.mynaco.builders.MynacoEventBuilder
import com.jalrafen.mynaco.builders.resultset.Referrer
import com.jalrafen.mynaco.builders.resultset.Screen
import com.jalrafen.mynaco.data.MynacoEvent
import com.jalrafen.retail.sdk.network.api.MyntraAPI
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils
import com.jalrafen.retail.sdk.service.exception.MyntraException
import com.jalrafen.retail.sdk.service.user.ResponseHandler

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable

import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.internal.operators.completable.CompletableFromAction
import io.reactivex.schedulers.Schedulers

import com.google.gson.JsonObject

import java.util.Objects
import java.util.UUID
import java.util.concurrent.TimeUnit

import unnamed.CallbackDispatcher
import unnamed.StartupTask

/**
 * Subclasses supply layoutId, createScreen and shouldTrackScreen; onCreate reads all three, so
 * they must be usable before super.onCreate returns.
 */
abstract class AbstractBaseActivity : AppCompatActivity(), IntentPickerSheetView.IShareListener, ScreenDelegate, IMYNDPHooks {

    /**
     * Set in onCreate from R.id.toolbar; it stays null for layouts without that view, and the
     * action bar setup is then skipped.
     */
    var toolbar: Toolbar? = null

    /**
     * Created by initReceivers and registered in onResume, then unregistered in onPause.
     */
    private lateinit var updateReceiver: MyntraBroadCastReceiver
    /**
     * Registered in onCreate with INTENT_FILTER and unregistered in onDestroy, so it lives as long
     * as the activity.
     */
    private lateinit var appClosingReceiver: MyntraBroadCastReceiver
    /**
     * This receiver and cartBlockDialogReceiver are registered in onStart and unregistered in
     * onStop.
     */
    private lateinit var throttleDialogReceiver: MyntraBroadCastReceiver
    private lateinit var cartBlockDialogReceiver: MyntraBroadCastReceiver

    /**
     * Full-screen progress dialog; showLoadingDialog reuses it while it is showing and
     * dismissLoading closes it.
     */
    private var loadingDialog: ProgressDialog? = null
    /**
     * dismissMiniLoading does not clear this field, so showMiniLoading replaces it once it stops
     * showing.
     */
    private var miniLoadingDialog: MiniProgressDialog? = null
    /**
     * Set true in onCreate and onResumeFragments, and false at the start of onSaveInstanceState.
     */
    private var allowCommit: Boolean = false

    /**
     * Built on the first getActivityComponent call and kept for the activity's life.
     */
    private var activityComponent: ActivityComponent? = null
    /**
     * Set only when checkAppUpdate starts the update service, so at most one start per activity
     * instance.
     */
    var updateChecked: Boolean = false
    /**
     * Created lazily by share; onBackPressed and onDestroy dismiss and clear it while it is
     * showing.
     */
    var shareView: ShareView? = null

    /**
     * Every reference held here is closed in onDestroy; the map itself is not cleared.
     */
    var imageRefMap: MutableMap<String, CloseableReference<CloseableImage>> = HashMap()

    /**
     * Captured by showSharePickerSheet and cleared by hideBottomSheet; isBottomSheetShowing is
     * false while it is null.
     */
    private var bottomSheetLayout: BottomSheetLayout? = null

    /**
     * Added at most once to the sheet layout by showSharePickerSheet.
     */
    private val sheetStateListener = object : BottomSheetLayout.OnSheetStateChangeListener {
        override fun onSheetStateChanged(state: BottomSheetLayout.State) {

            // Hiding the sheet view lets the VISIBLE check in showSharePickerSheet pass on the
            // next share.
            if (state === BottomSheetLayout.State.HIDDEN) {
                findViewById<View>(R.id.bottomsheet)?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Replaced by initScreen on each new intent and by onRestoreInstanceState; createReferrer and
     * trackScreenView read it.
     */
    var currentScreen = Screen()

    /**
     * Events queued here are routed and cleared in onPause under a lock on the map; it is saved
     * and restored only through the below-API-24 branch of onSaveInstanceState.
     */
    var eventsMap: HashMap<String, MynacoEvent>? = HashMap()

    /**
     * Passed to super.setContentView in onCreate, because this class's own setContentView override
     * ignores its argument.
     */
    abstract val layoutId: Int

    /**
     * Checked by trackScreenView; when false, no screen-load event is sent.
     */
    abstract fun shouldTrackScreen(): Boolean

    /**
     * Returns the live currentScreen object, not a copy made by this class.
     */
    final override val screen: Screen
        get() = currentScreen

    /**
     * Built anew on every access; with a null event it equals createReferrer, so it reflects
     * currentScreen at the time of the read.
     */
    final override val referrer: Referrer
        get() = createReferrerFromEvent(null)

    /**
     * Called by initScreen for each non-null intent; the result becomes currentScreen.
     */
    abstract fun createScreen(): Screen

    /**
     * Reads the toolbar's private mTitleTextView by reflection. Before any title is set that field
     * is null and nothing changes. Any failure, such as a missing field, is logged and the title
     * keeps its default look.
     */
    open fun setCustomFontForTitle(toolbar: Toolbar) {
        try {
            val field = toolbar.javaClass.getDeclaredField("mTitleTextView")
            field.isAccessible = true
            if (field.get(toolbar) != null) {
                val title = field.get(toolbar) as TextView
                title.typeface = Typeface.createFromAsset(
                        this.assets,
                        this.getString(R.string.typeface_bold)
                )
                title.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        resources.getInteger(R.integer.toolbar_title_text_size).toFloat()
                )
                title.setSingleLine()
                title.ellipsize = TextUtils.TruncateAt.END
                title.setAllCaps(true)
            }
        } catch (e: Exception) {
            L.logException(e)
        }

    }

    fun checkWebViewVersion() {
        // An empty result means no Chrome version was found, and the Chrome check is then skipped.
        var majorChromeWebviewVersion = ""
        try {
            // For example, "110.0.5481.153" splits into a list whose first item, "110", becomes
            // the major version.
            val systemWebViewVersion = U.getWebViewVersion().split(".")
            val packageManager = MyntraApplication.getAppContext().packageManager
            var versionName = ""
            try {
                // If Chrome is not installed, versionName stays "" and the Chrome branch is
                // skipped below.
                versionName = packageManager.getPackageInfo("com.android.chrome", 0).versionName
            } catch (ignore: PackageManager.NameNotFoundException) {
            }

            // Splitting "" gives a one-item list holding "", which the isEmpty check below filters
            // out.
            val chromeWebViewVersion = versionName.split(".")
            var majorSystemWebViewVersion = ""
            // When U.getWebViewVersion returns the default_system_web_version string, the system
            // major version stays empty and only Chrome is compared.
            if (systemWebViewVersion.size > 0 && resources.getString(R.string.default_system_web_version) != U.getWebViewVersion())
                majorSystemWebViewVersion = systemWebViewVersion[0]
            if (chromeWebViewVersion.size > 0)
                majorChromeWebviewVersion = chromeWebViewVersion[0]
            // Example with a stable version of 115: a system major of "110" shows the snackbar for
            // the system WebView. A Chrome major is compared only when the system value is empty
            // or not below 115.
            val stableWebViewVersion = Configurator.getInstance().stableWebViewVersion
            // The system WebView is checked first, so at most one snackbar is shown per call.
            if (TextUtils.isEmpty(majorSystemWebViewVersion)  == false && majorSystemWebViewVersion.toInt() < stableWebViewVersion) {
                showWebViewUpdateSnackbar(true)
            } else if (TextUtils.isEmpty(majorChromeWebviewVersion)  == false && majorChromeWebviewVersion.toInt() < stableWebViewVersion) {
                showWebViewUpdateSnackbar(false)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A non-numeric major part such as "110a" throws NumberFormatException from toInt, and
            // it is only logged here.
            L.logException(e)
        } catch (e: NumberFormatException) {
            L.logException(e)
        }

    }

    /**
     * Shows an indefinite snackbar whose action leads to device settings for the system WebView,
     * or to Chrome otherwise.
     */
    fun showWebViewUpdateSnackbar(isSystemWebView: Boolean) {
        val snackbarText = resources.getString(R.string.web_view_update_msg)
        val actionText = resources.getString(R.string.update_tag)

        val listener = View.OnClickListener {
            if (isSystemWebView)
                startActivity(Intent(Settings.ACTION_SETTINGS))
            else {
                try {
                    // If this launch fails, the Play Store page for Chrome is opened instead; a
                    // failure there is ignored.
                    val intent = packageManager.getLaunchIntentForPackage("com.android.chrome")
                    startActivity(intent)
                } catch (e: Exception) {
                    val webIntent = Intent(Intent.ACTION_VIEW)
                    try {
                        webIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")
                        startActivity(webIntent)
                    } catch (ignore: Exception) {
                    }

                }
            }
        }

        // LENGTH_INDEFINITE keeps the message up until the user acts or it is dismissed elsewhere.
        val snackbar = Snackbar.make(
                U.getActivityRootView(this),
                snackbarText,
                Snackbar.LENGTH_INDEFINITE)
        val view = snackbar.view
        val textView = view.findViewById<TextView>(R.id.snackbar_text)
        textView.typeface = Typeface.createFromAsset(
                assets,
                resources.getString(R.string.typeface_bold)
        )
        val actionTextView = view.findViewById<TextView>(R.id.snackbar_action)
        val snackbarContext = snackbar.context
        actionTextView.typeface = Typeface.createFromAsset(
                snackbarContext.assets,
                snackbarContext.resources.getString(R.string.typeface_bold)
        )
        actionTextView.setTextColor(ContextCompat.getColor(this, R.color.white))

        snackbar.setAction(actionText, listener)
        view.background = ContextCompat.getDrawable(this, R.color.crouton_success_green)
        snackbar.j()
    }

    /**
     * Builds a circular drawable from R.array.myntra_colors and shows a ProgressDialog with the
     * given message. While the dialog is showing, only its message is updated; the drawable built
     * on that call is not applied.
     */
    fun showLoadingDialog(@StringRes resourceId: Int) {
        // Skipped once the activity is finishing, so no dialog is attached to a closing window.
        if (isFinishing) {
            return
        }
        val loadingIndBuilder = CircularProgressDrawable.Builder(this, false)
        val colors = resources.getIntArray(R.array.myntra_colors)

        // An empty color array throws here before any dialog is created or changed.
        if (colors == null || colors.size == 0) {
            throw IllegalArgumentException("You must provide at least 1 color")
        }
        loadingIndBuilder.a = colors

        loadingIndBuilder.g(1f)
        loadingIndBuilder.e(5f)
        loadingIndBuilder.style(CircularProgressDrawable.Style.ROUNDED)

        val drawable = loadingIndBuilder.build()

        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.setMessage(getString(resourceId))
            return
        }

        // ProgressDialog.show creates a new dialog, and the field is overwritten only when the
        // previous one is absent or not showing.
        loadingDialog = ProgressDialog.show(this, null, getString(resourceId))
        loadingDialog!!.setIndeterminateDrawable(drawable)
    }

    /**
     * A call while a mini dialog is already showing does nothing, so dismissMiniLoading always
     * reaches the open one.
     */
    fun showMiniLoading() {
        if (miniLoadingDialog != null && miniLoadingDialog!!.isShowing) {
            return
        }
        val dialog = MiniProgressDialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setTitle(null)
        dialog.setCancelable(false)
        dialog.setOnCancelListener(null)
        val layout = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        dialog.addContentView(ProgressBar(this), layout)
        dialog.show()
        miniLoadingDialog = dialog
    }

    /**
     * Builds the component from the application component on first use and returns the same
     * instance afterwards.
     */
    fun getActivityComponent(): ActivityComponent {
        if (activityComponent == null) {
            activityComponent = DaggerActivityComponent.builder()
                    .applicationComponent(MyntraApplication.getApplicationComponent())
                    .build()
        }
        return activityComponent!!
    }

    /**
     * Calls with a layout id do nothing; the layout always comes from layoutId, which onCreate
     * passes to super.setContentView.
     */
    override fun setContentView(layoutResID: Int) {}

    /**
     * Starts the app update service once if the legacy update info asks for an update.
     */
    fun checkAppUpdate() {
        // Once the service has been started, later onStart calls return here.
        if (updateChecked) {
            return
        }

        val updateInfo = Configurator.getInstance().legacyAppUpdateInfo

        // When no update is required, updateChecked stays false and the config is read again on
        // the next call.
        if (updateInfo != null && UpgradeHelper.isUpdateRequired(updateInfo)) {
            val pref = getSharedPreferences("com.jalrafen.android", Context.MODE_PRIVATE)

            val upgradeService = Intent(this, MyntraAppUpdateService::class.java)
            startService(upgradeService)

            updateChecked = true

            val editor = pref.edit()
            // Records when the update service was started, in the "com.jalrafen.android"
            // preferences.
            editor.putLong("CURRENT_TIME", System.currentTimeMillis())
            editor.apply()

        }
    }

    fun dismissMiniLoading() {
        // The field is kept after dismissal; showMiniLoading checks isShowing, so it builds a new
        // dialog next time.
        if (miniLoadingDialog != null && miniLoadingDialog!!.isShowing) {
            miniLoadingDialog!!.dismiss()
        }
    }

    fun dismissLoading() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * Builds a fresh currentScreen for the intent and attaches the referrer carried in its
     * "_referrer_" extra. A missing or null extra gives an empty Referrer. A null intent leaves
     * currentScreen unchanged.
     */
    fun initScreen(intent: Intent?) {
        if (intent == null) {
            return
        }

        var referrer = Referrer()
        if (intent.hasExtra("_referrer_")) {
            val extraReferrer = intent.getSerializableExtra("_referrer_") as Referrer?

            referrer = extraReferrer ?: Referrer()
        }

        // createScreen runs after the referrer is read, so subclasses must not rely on
        // screenReferrer while building the screen.
        currentScreen = createScreen()
        currentScreen.screenReferrer = referrer

        // The hash is set after the referrer is attached; createReferrer reads
        // currentScreen.screenReferrer.currentScreenHash back as previousScreenHash.
        referrer.currentScreenHash = UUID.randomUUID().toString()
    }

    /**
     * Returns false whenever no sheet layout is held, for example after hideBottomSheet.
     */
    fun isBottomSheetShowing(): Boolean {
        return if (bottomSheetLayout != null && bottomSheetLayout!!.h()) {
            true
        } else false
    }

    /**
     * Shows a share picker in the R.id.bottomsheet view, with a rich preview when shareParams has
     * "previewTitle". Nothing happens if that view is missing or already VISIBLE, which blocks a
     * second sheet while one is open. With setText false the picked intent is tracked but not
     * started here.
     */
    fun showSharePickerSheet(
            shareParams: Map<String, String>,
            trackerEventMap: Map<String, String>?,
            imageUri: Uri?,
            setText: Boolean
    ) {
        bottomSheetLayout = this.findViewById(R.id.bottomsheet)
        if (bottomSheetLayout != null && bottomSheetLayout!!.visibility != View.VISIBLE) {
            bottomSheetLayout!!.setVisibility(View.VISIBLE)

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"

            // Falls back to an empty screen name for tracking when "eventScreenName" is absent.
            val screenName = if (shareParams.containsKey("eventScreenName"))
                shareParams.get("eventScreenName")
            else
                ""

            val pickListener = object : IntentPickerSheetView.OnIntentPickedListener {
                override fun onIntentPicked(intent: Intent) {
                    bottomSheetLayout!!.e(null)
                    val shareTo: String
                    // shareTo is the picked app's package name, or "" when the intent has no
                    // component.
                    if (intent.component != null) {
                        shareTo = intent.component!!.packageName
                    } else {
                        shareTo = ""
                    }

                    /**
                     * tracking for clicked and taped of an tile in bottomsheet items view
                     */
                    trackShareEvent(
                            screenName,
                            "Share Intent Clicked",
                            "widgetClick",
                            "Share Intent Clicked",
                            shareTo
                    )

                    // The subject is left out for any package whose name contains "whatsapp".
                    if (!shareTo.contains("whatsapp")) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, shareParams.get("shareSubject"))
                    }
                    if (setText) {
                        // shareBody must be present when setText is true, or this throws. Every
                        // "placeholder_package_name" is replaced by the chosen package; for
                        // example, "via placeholder_package_name" with shareTo "com.example.mail"
                        // becomes "via com.example.mail".
                        val shareMessage = shareParams.get("shareBody")!!.replace("placeholder_package_name", shareTo)
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                        // NEW_TASK replaces any flags the picker put on the intent before it is
                        // started.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                }
            }

            val intentPickerSheet: View
            // Each optional preview field is null when its key is absent; "showCloseButton" and
            // "sendShareAppEvent" act as flags by presence alone, whatever their values.
            if (shareParams.containsKey("previewTitle")) {
                val previewTitle = shareParams.get("previewTitle")
                val previewDescription: String? = if (shareParams.containsKey("previewDescription")) shareParams.get("previewDescription") else null
                val previewImageUrl: String? = if (shareParams.containsKey("previewImageUrl")) shareParams.get("previewImageUrl") else null
                val previewLearnMoreUrl: String? = if (shareParams.containsKey("learnMoreUrl")) shareParams.get("learnMoreUrl") else null
                val imageNavigationUrl: String? = if (shareParams.containsKey("previewImageNavigationUrl")) shareParams.get("previewImageNavigationUrl") else null
                val shouldShowCloseButton = shareParams.containsKey("showCloseButton")
                val sendShareAppEvent = shareParams.containsKey("sendShareAppEvent")
                // When no tracker map is passed, as from share, the share parameters themselves
                // are used for tracking.
                val updatedTrackerEventMap = trackerEventMap ?: shareParams
                intentPickerSheet = IntentPickerSheetView(
                        previewTitle,
                        previewDescription,
                        previewImageUrl,
                        previewLearnMoreUrl,
                        imageNavigationUrl,
                        shouldShowCloseButton,
                        sendShareAppEvent,
                        this,
                        shareIntent,
                        shareParams.get("shareTitle"),
                        imageUri,
                        shareParams.get("shareType"),
                        pickListener,
                        bottomSheetLayout, updatedTrackerEventMap)
                var height = 0
                try {
                    val scale = intentPickerSheet.getContext().getResources().getDisplayMetrics().density
                    // The padding is 100 dp in pixels; at a density of 2.5 it adds 250 px to the
                    // measured heights.
                    val paddingPx = (scale * 100.0f).toInt()
                    height = IntentPickerSheetView.measureHeight(intentPickerSheet.findViewById(R.id.previewLayout)) + IntentPickerSheetView.measureHeight(intentPickerSheet.findViewById(R.id.previewDescription)) + IntentPickerSheetView.measureHeight(intentPickerSheet.findViewById(R.id.learnMore)) + IntentPickerSheetView.measureHeight(intentPickerSheet.findViewById(R.id.previewImage)) + paddingPx
                } catch (ignore: Exception) {
                }
                // If any measurement throws, height stays 0 and the default peek translation is
                // kept.
                if (height > 0) {
                    bottomSheetLayout!!.setPeekSheetTranslation(height.toFloat())
                }

            } else {
                // Without a preview title, the plain picker is built and no peek height is set.
                intentPickerSheet = IntentPickerSheetView(
                        this,
                        shareIntent,
                        shareParams.get("shareTitle"),
                        imageUri,
                        shareParams.get("shareType"),
                        pickListener
                )
            }

            // The "Share Intent Invoked" event is sent only on the path that opens the sheet here.
            if (!bottomSheetLayout!!.h()) {
                trackShareEvent(
                        screenName,
                        "Share Intent Invoked",
                        "widgetLoad",
                        "Share Intent Invoked",
                        null
                )
                bottomSheetLayout!!.j(intentPickerSheet, null)
            }

            // A single listener is added to this layout once. It only sets the sheet view GONE
            // once the state is HIDDEN, which lets the next call open it again.
            if (!bottomSheetLayout!!.r.contains(sheetStateListener)) {
                bottomSheetLayout!!.r.add(sheetStateListener)
            }
        }
    }

    /**
     * Shares directly to the app named by "sharePackage", otherwise shows the share picker sheet.
     */
    fun share(shareParams: Map<String, String>, imageUri: Uri?) {
        // A package-targeted share never opens the picker sheet; it starts the first activity that
        // package offers for ACTION_SEND.
        if (shareParams.containsKey("sharePackage")) {
            if (shareView == null) {
                shareView = ShareView()
            }
            val sharePackage = shareParams.get("sharePackage")
            if (sharePackage != null) {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.setPackage(sharePackage)
                // The image is attached only when sharePackage contains one of the entries in
                // R.array.share_textimage; otherwise the share stays plain text.
                if (imageUri != null) {
                    val imagePackages = resources.getStringArray(R.array.share_textimage)
                    var supportsImage = false
                    for (imagePackage in imagePackages) {
                        if (sharePackage.contains(imagePackage)) {
                            supportsImage = true
                            break
                        }
                    }
                    if (supportsImage) {
                        shareIntent.type = "image/*"
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                    }
                }
                val resolveInfos = packageManager.queryIntentActivities(shareIntent, 0)
                // If the package has no matching activity, nothing is started and the call returns
                // silently.
                if (!resolveInfos.isEmpty()) {
                    val resolveInfo = resolveInfos[0]
                    if (resolveInfo != null) {
                        val activityInfo = resolveInfo.activityInfo
                        shareIntent.setClassName(activityInfo.packageName, activityInfo.name)
                        // As in the picker, the subject is left out for packages whose name
                        // contains "whatsapp".
                        if (!sharePackage.contains("whatsapp")) {
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareParams.get("shareSubject"))
                        }
                        // shareBody must be present or this throws; the placeholder is replaced
                        // with sharePackage.
                        shareIntent.putExtra(Intent.EXTRA_TEXT,
                                shareParams.get("shareBody")!!.replace("placeholder_package_name", sharePackage))
                        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(shareIntent)
                    }
                }
            }
        } else {
            showSharePickerSheet(shareParams, null, imageUri, true)
        }
    }

    /**
     * hide the showing bottomSheet
     */
    fun hideBottomSheet() {
        if (bottomSheetLayout != null && bottomSheetLayout!!.h()) {
            bottomSheetLayout!!.e(null)
            // The reference is dropped only when the sheet was showing; showSharePickerSheet looks
            // the view up again on its next call.
            bottomSheetLayout = null
        }
    }

    /**
     * from event, update the referrer
     * @param event : the event whose widget info is copied into the referrer
     */

    fun createReferrerFromEvent(event: MynacoEvent?): Referrer {
        // Every call starts from the current screen data via createReferrer and adds widget
        // details from the event when it has them.
        val referrer = createReferrer()

        // A null event, or a null eventsMap, returns the screen-only referrer.
        if (eventsMap == null || event == null) {
            return referrer
        }

        // Only the first entity of each data set is used; an empty or null entity list leaves the
        // entity fields unset.
        if (event.widget != null) {
            referrer.widgetType = event.widget!!.type
            referrer.widgetName = event.widget!!.name
            referrer.widgetHorizontalPosition = event.widget!!.h_position.toString()
            referrer.widgetVerticalPosition = event.widget!!.v_position.toString()

            if (event.widget!!.dataSet != null) {
                if (event.widget!!.dataSet!!.entities != null && event.widget!!.dataSet!!.entities!!.size > 0) {
                    referrer.widgetEntityId = event.widget!!.dataSet!!.entities!![0].entityId
                    referrer.widgetEntityName = event.widget!!.dataSet!!.entities!![0].entityName
                    referrer.widgetEntityType = event.widget!!.dataSet!!.entities!![0].entityType
                }
            }
        }
        if (event.widgetItems != null) {
            referrer.subWidgetType = event.widgetItems!!.type
            referrer.subWidgetName = event.widgetItems!!.name
            // Null sub-widget positions stay null here rather than becoming the text "null".
            referrer.subWidgetHorizontalPosition = if (event.widgetItems!!.h_position != null) event.widgetItems!!.h_position!!.toString() else null
            referrer.subWidgetVerticalPosition = if (event.widgetItems!!.v_position != null) event.widgetItems!!.v_position!!.toString() else null

            if (event.widgetItems!!.dataSet != null) {
                if (event.widgetItems!!.dataSet!!.entities != null && event.widgetItems!!.dataSet!!.entities!!.size > 0) {
                    referrer.subWidgetEntityId = event.widgetItems!!.dataSet!!.entities!![0].entityId
                    referrer.subWidgetEntityName = event.widgetItems!!.dataSet!!.entities!![0].entityName
                    referrer.subWidgetEntityType = event.widgetItems!!.dataSet!!.entities!![0].entityType
                    // Entity attributes supply positions only when both sub-widget positions are
                    // empty. For example, null positions with attributes {h_position: 3} give
                    // horizontal "3" and vertical null.
                    if (event.widgetItems!!.dataSet!!.entities!![0].entityAttributes != null
                            && TextUtils.isEmpty(referrer.subWidgetHorizontalPosition)
                            && TextUtils.isEmpty(referrer.subWidgetVerticalPosition)) {
                        referrer.subWidgetHorizontalPosition = if (event.widgetItems!!.dataSet!!.entities!![0].entityAttributes!!.containsKey("h_position"))
                            event.widgetItems!!.dataSet!!.entities!![0].entityAttributes!!["h_position"].toString()
                        else
                            null
                        referrer.subWidgetVerticalPosition = if (event.widgetItems!!.dataSet!!.entities!![0].entityAttributes!!.containsKey("v_position"))
                            event.widgetItems!!.dataSet!!.entities!![0].entityAttributes!!["v_position"].toString()
                        else
                            null
                    }
                }
            }
        }

        // An empty label leaves whatever label createReferrer set.
        if (!TextUtils.isEmpty(event.label)) {
            referrer.label = event.label
        }
        return referrer
    }

    /**
     * Copies the current screen's name, type and URL, and uses the hash initScreen generated as
     * previousScreenHash.
     */
    fun createReferrer(): Referrer {
        val referrer = Referrer()

        referrer.screenName = currentScreen.screenName

        val screenType = currentScreen.screenType
        referrer.screenType = screenType

        referrer.screenUrl = currentScreen.url
        referrer.previousScreenHash = currentScreen.screenReferrer.currentScreenHash

        return referrer
    }

    /**
     * The transition is overridden after super.finish; "isOpenedFromRightNav" takes priority over
     * "slideDownOnClose", and the entry animation is 0 in both cases.
     */
    override fun finish() {
        super.finish()
        if (intent.getBooleanExtra("isOpenedFromRightNav", false)) {
            overridePendingTransition(0, R.anim.slide_out_right)
        } else if (intent.getBooleanExtra("slideDownOnClose", false)) {
            overridePendingTransition(0, R.anim.slide_down)
        }

    }

    override fun onBackPressed() {
        // A showing shareView consumes the back press and is released, so the activity stays open.
        if (shareView != null && shareView!!.isShowing()) {
            shareView!!.dismiss()
            shareView = null
            return
        }

        if (!isFinishing) {
            super.onBackPressed()
        }
    }

    /**
     * Skips the shareView check in onBackPressed and goes straight to the default back handling
     * unless finishing.
     */
    open fun handleBackPressed() {
        if (!isFinishing) {
            super.onBackPressed()
        }
    }

    /**
     * Uses the given intent, or the activity's own intent when it is null. It acts only when
     * "NOTIFICATION_CLASS" is present, and then cancels the notification with that id, -1 if the
     * extra is not an int.
     */
    fun cancelNotification(i: Intent?) {
        val intent = i ?: getIntent()
        if (intent.hasExtra("NOTIFICATION_CLASS")) {
            // Timer notifications also get a fixed-id notification cancelled and the
            // "WM_timer_notif" work cancelled on the WorkManager executor.
            if(intent.getBooleanExtra("isTimerNotification",false)) {
                val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notificationId1 = 99
                notificationManager.cancel(notificationId1)
                val notificationId = intent.getStringExtra("notificationId")
                if (TextUtils.isEmpty(notificationId)){
                    val workManager = WorkManagerImpl.getInstance(applicationContext)
                    val cancelRunnable = CancelWorkRunnable.c(workManager, "WM_timer_notif")
                    (workManager.d as WorkManagerTaskExecutor).a(cancelRunnable)
                } else {
                    // A non-empty notificationId is recorded with the current time before the same
                    // work cancellation as the empty case.
                    NotificationIdHelper.insertNotificationId(notificationId!!, System.currentTimeMillis())
                    val workManager = WorkManagerImpl.getInstance(applicationContext)
                    val cancelRunnable = CancelWorkRunnable.c(workManager, "WM_timer_notif")
                    (workManager.d as WorkManagerTaskExecutor).a(cancelRunnable)

                }
            }
            val id = intent.getIntExtra("NOTIFICATION_CLASS", -1)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
            DisplayedNotificationsHelper.getInstance()
            // Stores an empty string under the notification id in the
            // "com.jalrafen.displayedNotifs" preferences.
            SharedPreferenceHelper.putString("com.jalrafen.displayedNotifs", id.toString(), "", true)
        }
    }

    /**
     * initialising receivers which are used to handle different events
     */

    fun initReceivers() {
        // Each receiver gets this activity; registration happens later in onCreate, onStart and
        // onResume, so this must run first.
        updateReceiver = MyntraBroadCastReceiver()
        updateReceiver.activity = this

        appClosingReceiver = MyntraBroadCastReceiver()
        appClosingReceiver.activity = this

        throttleDialogReceiver = MyntraBroadCastReceiver()
        throttleDialogReceiver.activity = this

        cartBlockDialogReceiver = MyntraBroadCastReceiver()
        cartBlockDialogReceiver.activity = this
    }

    open fun reload() {
        MYNConnectionUtils.createDefault().createApi(MyntraAPI.HealthCheck::class.java).check().W(object : ResponseHandler() {

            override fun onError(packet: MyntraException) {
            }

            override fun onSuccess(data: Any) {
                val obj = data as JsonObject
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Commits are marked allowed before anything else runs in onCreate.
        allowCommit = true
        // The notification that launched the activity is cleared as soon as it opens.
        cancelNotification(null)

        val viewControllerType = activityType
        var dataSource: ContainerDataSource

        // Reuses the stored hooks data only when it is a ContainerDataSource; otherwise a fresh
        // one replaces it.
        if (MYNViewControllersDataProvider.hasHooksData(viewControllerType) && MYNViewControllersDataProvider.getHooksData(viewControllerType) is ContainerDataSource) {
            dataSource = MYNViewControllersDataProvider.getHooksData(viewControllerType) as ContainerDataSource
        } else {
            dataSource = ContainerDataSource()
        }

        val containerSkeletonId: String

        // Type 1 maps to the tabbed home skeleton and type 2 to the product list; all others get
        // "".
        when (viewControllerType) {
            1 -> containerSkeletonId = "tabbed-home-container"
            2 -> containerSkeletonId = "product-list-container"
            else -> containerSkeletonId = ""
        }

        dataSource.containerSkltnId = containerSkeletonId

        // layoutId on the data source is reset to 0 before the data is stored back for this
        // activity type.
        dataSource.layoutId = 0
        MYNViewControllersDataProvider.setHooksData(viewControllerType, dataSource)

        // Goes through super because this class's setContentView override does nothing.
        super.setContentView(layoutId)

        toolbar = findViewById(R.id.toolbar)

        // Action bar setup and the custom title font run only when the layout has a toolbar view.
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar!!.n(true)
            supportActionBar!!.r(true)
            supportActionBar!!.o()
            setCustomFontForTitle(toolbar!!)
        }
        // If initReceivers throws, the error is logged and onCreate continues to the registration
        // below.
        try {
            initReceivers()
        } catch (e: Exception) {
            L.logException(e)
        }

        // The screen must exist before trackScreenView reads currentScreen.
        initScreen(intent)
        trackScreenView()

        // Paired with unregisterReceiver in onDestroy; RECEIVER_NOT_EXPORTED keeps the receiver to
        // broadcasts from this app.
        ContextCompat.registerReceiver(this, appClosingReceiver, INTENT_FILTER, ContextCompat.RECEIVER_NOT_EXPORTED)

        // Runs StartupTask off the calling flow as a Completable, with CallbackDispatcher
        // observers for its completion and error.
        val startupTask = StartupTask(this,1)
        CompletableFromAction(startupTask).f(Schedulers.c).a(CallbackCompletableObserver(CallbackDispatcher(7),CallbackDispatcher(8)))

        val context = applicationContext
        // Scheduling runs only when pull notifications are enabled and the job's own scheduled
        // flag is not yet set.
        if (!MyntraPullNotificationJob.isPeriodicWorkScheduled() && MyntraPullNotificationJob.isPullNotificationEnabled(context)) {
            val repeatIntervalFromConfig = Configurator.getInstance().pullNotificationConfig.pullNotifRepeatIntervalInMins
            val initialDelayFromConfig = Configurator.getInstance().pullNotificationConfig.pullNotifPeriodicInitialDelayInMins
            val retryInitialDelayFromConfig = Configurator.getInstance().pullNotificationConfig.pullNotifRetryInitialDelayInMins
            // -1 means no value was saved, so on the first run the config always differs and the
            // work is replaced.
            val savedRepeatInterval = SharedPreferenceHelper.getLong(-1L, "com.jalrafen.job.scheduler.preference", "pullNotifRepeatIntervalInMins")
            val savedInitialDelay = SharedPreferenceHelper.getLong(-1L, "com.jalrafen.job.scheduler.preference", "pullNotifPeriodicInitialDelayInMins")
            val savedRetryInitialDelay = SharedPreferenceHelper.getLong(-1L, "com.jalrafen.job.scheduler.preference", "pullNotifRetryInitialDelayInMins")

            var policy = ExistingPeriodicWorkPolicy.KEEP

            // Any change in the three intervals switches the policy to REPLACE and stores the new
            // values. For example, a config repeat of 360 against a saved -1 saves 360 and resets
            // "pullNotifLastSuccessfulJob" to 0. With no change, KEEP leaves existing work as it
            // is.
            if (repeatIntervalFromConfig != savedRepeatInterval || initialDelayFromConfig != savedInitialDelay || retryInitialDelayFromConfig != savedRetryInitialDelay) {
                policy = ExistingPeriodicWorkPolicy.REPLACE
                SharedPreferenceHelper.putLong(repeatIntervalFromConfig, "com.jalrafen.job.scheduler.preference", "pullNotifRepeatIntervalInMins", false)
                SharedPreferenceHelper.putLong(initialDelayFromConfig, "com.jalrafen.job.scheduler.preference", "pullNotifPeriodicInitialDelayInMins", false)
                SharedPreferenceHelper.putLong(retryInitialDelayFromConfig, "com.jalrafen.job.scheduler.preference", "pullNotifRetryInitialDelayInMins", false)
                SharedPreferenceHelper.putLong(0L, "com.jalrafen.job.scheduler.preference", "pullNotifLastSuccessfulJob", false)
            }

            // The repeat interval, initial delay and backoff delay are all in minutes, taken from
            // the config.
            val builder = PeriodicWorkRequest.Builder(MyntraPullNotificationJob::class.java, repeatIntervalFromConfig, TimeUnit.MINUTES)
            val constraintsBuilder = Constraints.Builder()
            constraintsBuilder.b = true
            constraintsBuilder.a = NetworkType.CONNECTED
            val constraints = Constraints(constraintsBuilder)
            builder.setConstraints(constraints).f(initialDelayFromConfig, TimeUnit.MINUTES)
            val dataBuilder = Data.Builder()
            dataBuilder.a["is_recurring_job"] = true
            builder.setInputData(dataBuilder.build())
            builder.d.add("WM_pull_notif_periodic")
            // Failed runs retry with exponential backoff that starts at the retry delay from the
            // config.
            builder.setBackoffCriteria(BackoffPolicy.EXPONENTIAL, retryInitialDelayFromConfig, TimeUnit.MINUTES)
            // Enqueued as unique periodic work under "WM_pull_notif_periodic", so the policy
            // decides whether existing work is kept or replaced.
            WorkManagerImpl.getInstance(context).enqueueUniquePeriodicWork("WM_pull_notif_periodic", policy, builder.build())
            // Marks the job as scheduled so later onCreate calls skip this block.
            MyntraPullNotificationJob.setPeriodicWorkScheduled()
            L.logInfo("[WM_pull_notif]: triggering periodic request with policy: $policy")
        }
    }

    override fun onDestroy() {
        // Every cleanup step shares one try, so a failure is logged and super.onDestroy still
        // runs.
        try {
            dismissLoading()
            dismissMiniLoading()

            // Matches the registration in onCreate.
            unregisterReceiver(appClosingReceiver)

            try {
                // Each image reference is closed here, while the map itself keeps its entries.
                for (entry in imageRefMap.entries) {
                    val imageRef = entry.value
                    imageRef?.close()
                }
            } catch (e: Exception) {
                e.toString()
            }

            if (shareView != null && shareView!!.isShowing()) {
                shareView!!.dismiss()
                shareView = null
            }
        } catch (e: Exception) {
            L.logException(e)
        }

        super.onDestroy()
    }

    /**
     * track the screen
     */
    open fun trackScreenView() {
        // Sends the screen name, the referrer's screen name and the whole currentScreen.
        if (shouldTrackScreen()) {
            val currentScreen = currentScreen
            AnalyticsHelper.trackScreenLoad(currentScreen.screenName, currentScreen.screenReferrer.screenName, null, null, null, currentScreen)
        }
    }

    /**
     * setIntent comes first so that getIntent returns the new intent. The screen is rebuilt
     * without sending a new screen-load event.
     */
    override fun onNewIntent(intent: Intent) {
        setIntent(intent)

        initScreen(intent)
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()

        // The map must not be null here. Each queued event is routed once, then all are cleared,
        // so none is sent twice.
        val events = eventsMap!!
        synchronized(events) {
            if (!events.isEmpty()) {
                for (entry in events.entries) {
                    Objects.toString(entry.key)
                    Objects.toString(entry.value)

                    AnalyticsHelper.routeEvent(entry.value)
                }
                events.clear()
            }
        }
        try {
            // Matches the registration in onResume; a failure is logged, not thrown.
            unregisterReceiver(updateReceiver)
        } catch (e: Exception) {
            L.logException(e)
        }

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Hooks data is stored under the activityType number as a string key, the same key
        // onSaveInstanceState uses.
        if (savedInstanceState.containsKey(activityType.toString())) {
            MYNViewControllersDataProvider.setHooksData(activityType, savedInstanceState.get(activityType.toString()) as HooksData)

        }

        if (savedInstanceState.containsKey("eventsMap")) {
            try {
                // A failed cast is logged and leaves the current map, or creates an empty one if
                // none exists.
                @Suppress("UNCHECKED_CAST")
                eventsMap = savedInstanceState.getSerializable("eventsMap") as HashMap<String, MynacoEvent>?
            } catch (e: Exception) {
                L.logErrorWithMessage("related to fabrid id: 5a59cdf98cb3c2fa63bef86c", e)
                if (eventsMap == null) {
                    eventsMap = HashMap<String, MynacoEvent>()
                }
            }

        }

        // Restored after initScreen has already run in onCreate, so the saved screen replaces the
        // one built from the intent.
        if (savedInstanceState.containsKey("screen")) {
            currentScreen = savedInstanceState.getSerializable("screen") as Screen
        }

        // The custom state is applied before the framework restores its own.
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Paired with unregisterReceiver in onPause; failures are logged.
            ContextCompat.registerReceiver(this, updateReceiver, IntentFilter("com.jalrafen.android.activities"), ContextCompat.RECEIVER_NOT_EXPORTED)
            // Like the one in onCreate, but built with 0 and observed by different dispatchers.
            val startupTask = StartupTask(this,0)
            CompletableFromAction(startupTask).f(Schedulers.c).a(CallbackCompletableObserver(CallbackDispatcher(5),CallbackDispatcher(6)))
        } catch (e: Exception) {
            L.logException(e)
        }
    }

    final override fun onResumeFragments() {
        // Commits are allowed again once fragments resume after a save.
        allowCommit = true
        super.onResumeFragments()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        allowCommit = false

        // On API 24 and above only CartActivity keeps framework state; every other activity clears
        // the bundle, so nothing is restored later.
        if (Build.VERSION.SDK_INT >= 24) {
            if (this is CartActivity) {
                super.onSaveInstanceState(outState)
            } else {
                outState.clear()
            }
        } else {
            try {

                // Below API 24 the queued events, screen and hooks data are saved under the keys
                // onRestoreInstanceState reads.
                outState.putSerializable("eventsMap", eventsMap)
                outState.putSerializable("screen", currentScreen)

                if (MYNViewControllersDataProvider.getHooksData(activityType) != null) {

                    outState.putSerializable(activityType.toString(), MYNViewControllersDataProvider.getHooksData(activityType))
                }

                super.onSaveInstanceState(outState)
            } catch (e: IllegalStateException) {
                L.logException(e)
            }

        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // Runs the analytics call on start unless the h flag is set; onStop does the matching
            // work.
            val analytics = zzbv.zzg(this).zzc()
            if (!analytics.h) {
                analytics.d(this)
            }

            // ReactActivity skips the offline snackbar; every other activity shows it when there
            // is no connection.
            if (this !is ReactActivity && !Reachability.isConnected(applicationContext)) {
                U.showErrorSnackbar(this, "No Internet Connection. Please check your internet connection.")
            }

            checkAppUpdate()
        } catch (e: Exception) {
            L.logException(e)
        }

        // Registered outside the try, so these always happen once onStart gets this far. They are
        // paired with unregisterReceiver in onStop.
        ContextCompat.registerReceiver(this, throttleDialogReceiver, IntentFilter("com.jalrafen.android.SHOW_THROTTLE_DIALOG_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, cartBlockDialogReceiver, IntentFilter("com.jalrafen.android.SHOW_CART_BLOCK_DIALOG_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStop() {
        super.onStop()
        try {
            val analytics = zzbv.zzg(this).zzc()
            if (!analytics.h) {
                analytics.e()
            }

            // Matches the two registrations at the end of onStart.
            unregisterReceiver(throttleDialogReceiver)
            unregisterReceiver(cartBlockDialogReceiver)
        } catch (e: Exception) {
            L.logException(e)
        }

    }

    /**
     * handling of curtain or throttle dialog based on the given intent
     *
     * @param i : the intent that has dialog type
     */
    fun handleDialogIntent(i: Intent) {
        // Picks the fragment by DIALOG_TYPE_KEY. A missing key reads as 0, which is
        // DIALOG_TYPE_THROTTLE. LoginRegisterActivity ignores both types.
        if (i.getExtras() == null) {
            return
        }

        val dialogType = i.getExtras()!!.getInt(DIALOG_TYPE_KEY)
        if (dialogType == DIALOG_TYPE_CURTAIN) {
            if (this !is LoginRegisterActivity) {
                val extras = i.getExtras()
                // An existing fragment found by its tag is reused, so repeated intents act on one
                // dialog.
                var dialog = supportFragmentManager.E(getString(R.string.curtain_dialog)) as CurtainDialogFragment?

                if (dialog == null) {
                    dialog = CurtainDialogFragment()
                }

                // With CLOSE_FLAG, a visible dialog is dismissed and a hidden one stays hidden;
                // without it, a hidden dialog is shown with the intent extras as its arguments.
                val closeFlag = extras!!.getBoolean("CLOSE_FLAG", false)
                if (dialog.isVisible) {
                    if (closeFlag) {
                        dialog.dismiss()
                        supportFragmentManager.B()

                        // A ReactActivity that is still alive reloads after the curtain closes.
                        if (this is ReactActivity && !isFinishing() && !isDestroyed()) {
                            (this as ReactActivity).reload()
                        }
                    }
                } else {
                    if (!closeFlag) {
                        dialog.arguments = extras
                        dialog.show(supportFragmentManager, getString(R.string.curtain_dialog))
                        supportFragmentManager.B()
                    }
                }
            }
        } else {
            if (this !is LoginRegisterActivity) {
                val extras = i.getExtras()
                var dialog = supportFragmentManager.E(getString(R.string.throttle_dialog)) as ThrottleDialogFragment?

                if (dialog == null) {
                    dialog = ThrottleDialogFragment()
                }

                val closeFlag = extras!!.getBoolean("CLOSE_FLAG", false)
                // The same show and close rules apply to the throttle dialog under its own tag.
                if (dialog.isVisible) {
                    if (closeFlag) {
                        dialog.dismiss()
                        supportFragmentManager.B()

                        if (this is ReactActivity && !isFinishing() && !isDestroyed()) {
                            (this as ReactActivity).reload()
                        }
                    } else {
                        val blockedResponse = extras.get("BLOCKED_RESPONSE") as MYNBlockResponse?
                        if (blockedResponse != null) {
                            val blockedTimeDuration = blockedResponse.timeToBlock.toLong()
                        }
                        synchronized(dialog) {
                        }
                    }
                } else {
                    if (!closeFlag) {
                        dialog.arguments = extras
                        dialog.show(supportFragmentManager, getString(R.string.throttle_dialog))
                        supportFragmentManager.B()
                    }
                }
            }
        }
    }

    override fun onIntentShared(share: Intent, channel: String) {

    }

    companion object {

        /**
         * Key read by handleDialogIntent; the two values below choose the dialog type.
         */
        const val DIALOG_TYPE_KEY = "DIALOG_TYPE"

        const val DIALOG_TYPE_THROTTLE = 0

        const val DIALOG_TYPE_CURTAIN = 1

        /**
         * Registered for appClosingReceiver in onCreate.
         */
        @JvmField
        val INTENT_FILTER: IntentFilter = IntentFilter().apply {
            addAction("com.jalrafen.android.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION")
        }

        /**
         * Builds and routes a "Share Intent" analytics event for the given screen. A non-null
         * channel name is stored under both "channelName" and "item_clicked"; with null, as for
         * the invoked event, the data map stays empty.
         */
        @JvmStatic
        fun trackShareEvent(screenName: String?, itemclick: String, eventType: String, eventLabel: String?, channelName: String?) {
            val dataMap = HashMap<String, String>()
            if (channelName != null) {
                dataMap["channelName"] = channelName
                dataMap["item_clicked"] = channelName
            }

            val builder = MynacoEventBuilder()
            builder.putAttribute(itemclick, "eventName")
            builder.putAttribute("Share Intent", "eventCategory")
            builder.putAttribute(eventType, "eventType")
            builder.setScreen(Screen(null, screenName, null))
            builder.setScreenName(screenName)
            builder.setData(dataMap)
            builder.setEventType(eventType)
            builder.setCategory("Share Intent")
            builder.setLabel(eventLabel)
            AnalyticsHelper.routeEvent(builder.build())
        }
    }

}
