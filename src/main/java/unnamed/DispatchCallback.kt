/*
 * A single callback that implements many listener and functional interfaces, with the type fixed
 * at construction choosing which branch a shared method such as run, accept or attachCompleter
 * takes, and target holding the object that branch casts and acts on. Most interface methods
 * forward straight to a static helper on the target's class. The largest piece, subscribe, is a
 * completable body that decides whether to download a new JS bundle. It checks the downloaded
 * bytes against the hash in a version map and records the bundle in the update preferences. Once
 * per bundle name it deletes bundle files with other names before completing the emitter.
 * attachCompleter resolves WorkManager futures for flush, mark-as-read, notification action and
 * payload-received jobs, and each cast of target assumes the caller paired the type with a
 * matching object, otherwise a ClassCastException is thrown.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.text.TextUtils

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker

import com.google.android.exoplayer2.upstream.DataSource
import com.google.gson.JsonObject
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.R
import com.jalrafen.android.activities.GeekStatsActivity
import com.jalrafen.android.activities.ImageCropRevampActivity
import com.jalrafen.android.activities.LoginBaseActivity
import com.jalrafen.android.activities.ProfileSettingsActivity
import com.jalrafen.android.analytics.AnalyticsHelper
import com.jalrafen.android.analytics.external.AppPerformanceManager
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.base.config.EventHelper
import com.jalrafen.android.base.config.live.LiveUpdater
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper
import com.jalrafen.android.fragments.ImageChooserDialog
import com.jalrafen.android.intentservices.FlushEventService
import com.jalrafen.android.listadapters.ImageAdapter
import com.jalrafen.android.misc.L
import com.jalrafen.android.misc.PushMarkNotificationAsReadJob
import com.jalrafen.android.misc.U
import com.jalrafen.android.misc.WriteToFileAsynctask
import com.jalrafen.android.notifications.NotificationAnalyticsHandler
import com.jalrafen.android.notifications.model.MyntraNotification
import com.jalrafen.android.notifications.services.MyntraPushNotificationService
import com.jalrafen.android.notifications.services.NotificationPayloadReceivedEventJob
import com.jalrafen.android.notifications.services.StartWorkCallback
import com.jalrafen.android.platform.abtest.MYNABTest
import com.jalrafen.android.platform.eventbus.GenericEvent
import com.jalrafen.android.platform.magasin.Installation
import com.jalrafen.android.platform.magasin.Magasin
import com.jalrafen.android.react.updater.Helper
import com.jalrafen.android.react.updater.models.UpdateMap
import com.jalrafen.android.react.updater.patcher.JSBundlePatcher
import com.jalrafen.android.react.updater.service.ReactUpdaterService
import com.jalrafen.android.react.updater.service.UpdaterObjectCache
import com.jalrafen.matrix.PlayerManager
import com.jalrafen.matrix.core.view.LazyLoadingVideoView
import com.jalrafen.matrix.interfaces.PlayerManagerInterface.PlayerReleaseCallback
import com.jalrafen.mynaco.senders.MASender

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import io.reactivex.functions.Action
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit


// Shared callback whose behaviour is selected by [type]; [target] is the object it acts on.
class DispatchCallback(val type: Int, val target: Any?):
    CallbackToFutureAdapter.Resolver<ListenableWorker.Result>,
    Action,
    ImageAdapter.ScrollToPositionListener,
    Consumer<Any?>,
    WriteToFileAsynctask.FileWriteListener,
    Magasin.InstallationObjectCallback,
    Function<Any?, Any?>,
    BiConsumer<Any?, Any?>,
    CompletableOnSubscribe,
    DataSource.Factory,
    PlayerReleaseCallback
{

    // Action body: type 10 runs deferred application actions and type 14 initialises login
    // managers.
    override fun run() {
        // Any type other than 10 or 14 falls through the when, and the action completes without
        // doing anything.
        when (type) {
            10 -> MyntraApplication.invokeDeferredActions(target as MyntraApplication)
            14 -> LoginBaseActivity.initLoginManagers(target as LoginBaseActivity)
        }
    }

    // Once the player is released, each listener in the view's analyticsEventListener collection
    // is told that playback ended; a null collection means no listener is notified.
    override fun onPlayerReleased() {
        val set = (target as LazyLoadingVideoView).analyticsEventListener
        if (set != null) {
            for (listener in set) {
                listener.onPlaybackEnded()
            }
        }

    }

    override fun subscribe(emitter : CompletableEmitter) {

        // A one-shot force flag: when set, it overrides the A/B test and rollout-patch checks and
        // is cleared at once, so the next run follows the normal rule again.
        val prefs = SharedPreferenceHelper.getBoolean("com.jalrafen.update.react", "forceDownloadBundle", false)
        // The download path runs when the my-orders test is off and the rollouts patch is
        // disabled, or when forced; e.g. test on, patch off and no flag gives false, so the
        // patcher branch runs instead.
        val shouldDownloadBundle = (!MYNABTest.isRnrMyOrdersEnabled() && (!Configurator.getInstance().enableRolloutsPatch)) || prefs;
        if (prefs) {
            SharedPreferenceHelper.putBoolean("com.jalrafen.update.react", "forceDownloadBundle", false)
        }
        if (shouldDownloadBundle) {
            try {
                if (TextUtils.isEmpty("com.jalrafen.update.react") || TextUtils.isEmpty("version")) {
                    throw RuntimeException("hydrateBundleVersionKey: Either preferenceName or key was empty")
                }
                // An empty stored version is seeded with the default, so currentVersion is
                // compared against a non-empty string.
                var savedVersion = SharedPreferenceHelper.getString("com.jalrafen.update.react", "version", "")
                if (TextUtils.isEmpty(savedVersion)) {
                    SharedPreferenceHelper.putString("com.jalrafen.update.react", "version", "1.0.0", false)
                    savedVersion = "1.0.0"
                }
                // currentVersion keeps the default when the app version changed, so any fetched
                // version that differs from the default triggers a fresh download even if the old
                // stored version matched it.
                var currentVersion = "1.0.0"
                val isAppVersionChange: Boolean = "android-jsbundle-4.2403.20" != Helper.getBundleName()
                if (isAppVersionChange) {
                    // A different bundle name means a new app version: reset the stored bundle info
                    SharedPreferenceHelper.putString("com.jalrafen.update.react", "version", "1.0.0", false)
                    SharedPreferenceHelper.putString("com.jalrafen.update.react", "name", "android-jsbundle-4.2403.20", false)
                    SharedPreferenceHelper.putString("com.jalrafen.update.react", "path", "", false)
                } else {
                    currentVersion = savedVersion
                }
                val configurator = Configurator.getInstance()
                val booleanValue = configurator.enableRollouts
                // The cache key is the decimal string of the version URL's hashCode; an empty URL
                // leaves the key null.
                val version_url = Helper.buildVersionUrl(
                    MYNABTest.getReactUpdateBucket(),
                    booleanValue
                )
                var key_version_url: String? = null;
                if (!TextUtils.isEmpty(version_url)) {
                    key_version_url = version_url.hashCode().toString()
                }
                val isVersionObjectGoneBad: Boolean? = UpdaterObjectCache.getObjectCache()
                    .isExpired(key_version_url)
                var versionMap: UpdateMap? = null
                // The cached map is reused only when the app version is unchanged and the cache
                // reports the entry as not expired; a null answer from isExpired is treated as not
                // usable.
                if (!isAppVersionChange && isVersionObjectGoneBad != null && !isVersionObjectGoneBad) {

                    val enableRollouts = configurator.enableRollouts
                    val liveInstanceUrl = Helper.buildVersionUrl(
                        MYNABTest.getReactUpdateBucket(),
                        enableRollouts
                    )
                    var versionHashKey: String? = null
                    if (!TextUtils.isEmpty(liveInstanceUrl)) {
                        versionHashKey = liveInstanceUrl.hashCode().toString()
                    }
                    // The key is rebuilt from the same bucket and rollout flag, and expiry is
                    // checked again before the cached UpdateMap is read.
                    if (!TextUtils.isEmpty(versionHashKey) && !UpdaterObjectCache.getObjectCache()
                            .isExpired(versionHashKey)
                    ) {
                        versionMap =
                            UpdaterObjectCache.getObjectCache().get(
                                versionHashKey,
                                UpdateMap::class.java
                            ) as UpdateMap?
                    }
                }
                if (versionMap == null) {
                    // Fetch the version map when no valid cached copy exists
                    val enableRollouts = configurator.enableRollouts
                    val reactUpdateBucket = MYNABTest.getReactUpdateBucket()
                    versionMap = ReactUpdaterService.fetchUpdateMap(
                        reactUpdateBucket,
                        enableRollouts
                    )
                    if (versionMap != null) {
                        // A freshly fetched map is cached for reactUpdaterCacheInMinutes converted
                        // to milliseconds; e.g. 30 minutes gives 1,800,000 ms.
                        UpdaterObjectCache.getObjectCache().put(
                            key_version_url,
                            versionMap,
                            TimeUnit.MINUTES.toMillis(
                                configurator.reactUpdaterCacheInMinutes.toLong()
                            )
                        )
                    }
                }
                // A download happens only when the map's version differs from currentVersion; a
                // null map or an equal version skips straight to the cleanup step.
                if (versionMap != null && versionMap.version != currentVersion) {
                    val newVersion = versionMap.version
                    var content: ByteArray? = null
                    // download the bundle for the new version
                    try {
                        var bundleHostingUrl: String? = null
                        if (!TextUtils.isEmpty(newVersion)) {
                            // The bundle URL is the base URL, the fixed package path and the new
                            // version joined together; an empty version leaves the URL null, so
                            // nothing is fetched.
                            bundleHostingUrl =
                                Configurator.getInstance().baseAPIfyUrl + "/packages/android-jsbundle-4.2403.20/" + newVersion
                        }
                        if (!TextUtils.isEmpty(bundleHostingUrl)) {
                            content = ReactUpdaterService.fetchBodyBytes(bundleHostingUrl!!)
                        }
                    } catch (ex: Exception) {
                        // A failed fetch is folded into null content instead of aborting the rest
                        // of subscribe.
                        content = null
                    }
                    val updatedBundleMD5: String? = Helper.md5Hex(
                        content
                    )
                    val fileNameforbundle: String =
                        versionMap.name
                            .toString() + "-" + versionMap.version + ".bundle"
                    // The bytes are written only when their MD5 is non-empty and equals the hash
                    // published in the version map, so a download that does not match is not
                    // saved.
                    if (!(TextUtils.isEmpty(updatedBundleMD5) || (updatedBundleMD5 != (versionMap
                            .hash)))
                    ) {
                        val mode = Context.MODE_PRIVATE
                        var outputStream: FileOutputStream? = null
                        var saved = false
                        try {
                            // The bundle is stored in the app's private files directory as
                            // name-version.bundle; MODE_PRIVATE replaces any existing file with
                            // that name.
                            outputStream = MyntraApplication.getAppInstance().openFileOutput(
                                fileNameforbundle,
                                mode
                            )
                            outputStream.write(content!!)
                            // saved is set only after write returns, so an IOException leaves it
                            // false and the preferences untouched.
                            saved = true
                        } catch (ex: IOException) {
                            L.logException(
                                ex
                            )
                        } finally {
                            // The stream is closed in finally even when the write fails; a close
                            // error is passed to L.logException and does not change saved.
                            if (outputStream != null) {
                                try {
                                    outputStream.close()
                                } catch (ex: IOException) {
                                    L.logException(
                                        ex
                                    )
                                }
                            }
                        }
                        if (saved) {
                            val localBundlePath: String =
                                MyntraApplication.getAppInstance()
                                    .filesDir
                                    .toString() + "/" + fileNameforbundle
                            // The file is read back and hashed again, so the preferences change
                            // only if the bytes on disk still match the map's hash.
                            val newBundleContent: ByteArray? = Helper.readFileBytes(localBundlePath)
                            var newBundleMD5:String? = null
                            if (newBundleContent != null) {
                                newBundleMD5 = Helper.md5Hex(
                                    newBundleContent
                                )
                            }
                            if ((versionMap.hash == (newBundleMD5))) {
                                // The preferences are rewritten only when the new path differs
                                // from the stored one.
                                if (
                                    localBundlePath != SharedPreferenceHelper.getString(
                                        "com.jalrafen.update.react",
                                        "path",
                                        ""
                                    )
                                ) {
                                    // The one-time custom-dimensions flag is cleared before the
                                    // save time and the new bundle's name, version and path are
                                    // recorded.
                                    AnalyticsHelper.oneTimeCustomDimensionsAppended = false
                                    SharedPreferenceHelper.putLong(
                                        Date().time,
                                        "com.jalrafen.update.react",
                                        "BundleSavedAt",
                                        false
                                    )
                                    SharedPreferenceHelper.putString(
                                        "com.jalrafen.update.react",
                                        "name",
                                        versionMap.name,
                                        false
                                    )
                                    SharedPreferenceHelper.putString(
                                        "com.jalrafen.update.react",
                                        "version",
                                        versionMap.version,
                                        false
                                    )
                                    SharedPreferenceHelper.putString(
                                        "com.jalrafen.update.react",
                                        "path",
                                        localBundlePath,
                                        false
                                    )
                                }
                            }
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                // Any exception in the download branch is passed to L.logException, and execution
                // carries on to the cleanup step, so the emitter still completes.
                L.logException(e)
            }
        } else {
            // When no download is due, the patch check runs instead.
            JSBundlePatcher()
            JSBundlePatcher.checkForPatch()
        }

        // Remove bundles of other bundle names, once per bundle name
        val isOldBundleDeleted: Boolean = SharedPreferenceHelper.getBoolean(
            "com.jalrafen.update.react",
            "IsOldBundleDeleted-" + "android-jsbundle-4.2403.20",
            false
        )
        // The flag key includes the current bundle name, so this sweep runs once per bundle name.
        // It deletes files whose names start with the bundle prefix but whose paths lack the
        // current name, then sets the flag.
        if (!isOldBundleDeleted) {
            for (file in MyntraApplication.getAppInstance().filesDir.listFiles()!!) {
                if (!file.path
                        .contains("android-jsbundle-4.2403.20") && file.isFile && file.getName()
                        .startsWith("android-jsbundle")
                ) {
                    file.delete()
                }
            }
            SharedPreferenceHelper.putBoolean(
                "com.jalrafen.update.react",
                "IsOldBundleDeleted-" + "android-jsbundle-4.2403.20",
                true
            )
        }

        // onComplete is reached after either branch, including when the download branch caught an
        // exception.
        emitter.onComplete()
    }



    // Passes each JsonObject to EventHelper.processEvent with the target helper and returns the
    // same object, so a mapping stream carries it through unchanged; input that is not a
    // JsonObject throws ClassCastException.
    override fun apply(obj: Any): Any {
        val eventHelper = target as EventHelper
        val jsonObject = obj as JsonObject
        EventHelper.processEvent(eventHelper, jsonObject)
        return jsonObject
    }

    // Each branch returns a value that serves as the future's debug tag: a label, the job's own
    // return value, Unit, or the Boolean from completer.set.
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<ListenableWorker.Result>): Any? {
        return when (type) {
            // Type 21 discards the app-launch trace, flushes queued events for the service's
            // context and reports success at once.
            21 -> {
                val flushEventService = target as FlushEventService
                AppPerformanceManager.getInstance().discardAppLaunchTrace()
                MASender.getInstance(flushEventService.applicationContext).flushEvents(flushEventService.applicationContext)
                completer.set(ListenableWorker.Result.success())
                return "FlushEventService"
            }
            22 -> {
                // Type 22 hands both the target and the completer to the job's resolver and
                // returns whatever that resolver returns.
                return PushMarkNotificationAsReadJob.resolveMarkAsRead(target as PushMarkNotificationAsReadJob, completer)
            }
            23 -> {
                // Type 23 leaves setting the completer to handleNotificationAction.
                MyntraPushNotificationService.handleNotificationAction(target as MyntraPushNotificationService, completer)
                return "MyntraPushNotificationService"
            }
            else -> {
                // Every other type treats target as a payload-received job.
                val notificationPayloadReceivedEventJob = target as NotificationPayloadReceivedEventJob

                // When the config disables this event, the future fails at once, and set's Boolean
                // becomes the returned value.
                if (!Configurator.getInstance().canSendNotifPayloadReceived)
                    return completer.set(ListenableWorker.Result.failure())

                // StartWorkCallback wraps the completer so that sendPayloadReceivedEvent can
                // settle the future later.
                val callback = StartWorkCallback(completer)

                try {
                    // A missing or non-Boolean isPullBasedData entry counts as false.
                    val isPullBasedData: Boolean = notificationPayloadReceivedEventJob.inputData.keyValueMap["isPullBasedData"] as? Boolean ?: false

                    if (isPullBasedData) {
                        val context = notificationPayloadReceivedEventJob.applicationContext
                        var myntraNotification: MyntraNotification? = null
                        val notifData = notificationPayloadReceivedEventJob.inputData.getString("notif_data")
                        // Blank or absent notif_data leaves the notification null; otherwise the
                        // data is parsed with the generic Gson instance.
                        if (notifData != null && !notifData.isBlank()) {
                            myntraNotification = GsonHelper.getInstance().getGenericGson().fromJson(notifData, MyntraNotification::class.java)
                        }

                        // Pull-based data is sent as a parsed notification with an empty key-value
                        // map.
                        NotificationAnalyticsHandler.sendPayloadReceivedEvent(
                            context,
                            Collections.emptyMap(),
                            callback, myntraNotification)
                    } else {
                        val kvPairs = notificationPayloadReceivedEventJob.inputData.keyValueMap
                        val filteredKvPairs: MutableMap<String, Any> = LinkedHashMap()

                        // Only String values are kept, in the input's iteration order; e.g.
                        // {a:"1", b:2} keeps only a.
                        for ((key, value) in kvPairs) {
                            if (value != null && value is String) filteredKvPairs[key] = value
                        }

                        val stringPairs = ArrayList<Pair<String, String>>(filteredKvPairs.size)
                        for ((key, value) in filteredKvPairs) {
                            stringPairs.add(Pair(key, value as String))
                        }

                        val context = notificationPayloadReceivedEventJob.applicationContext
                        NotificationAnalyticsHandler.sendPayloadReceivedEvent(context, stringPairs.toMap(), callback, null)
                    }
                    // Unit becomes the tag when no exception occurred.
                    Unit
                } catch (e: Exception) {
                    L.logErrorWithMessage("[WM_notif_payload_received] unable to map payload received to the job", e)
                    // A parse or send failure fails the future, and set's Boolean result becomes
                    // the tag.
                    completer.set(ListenableWorker.Result.failure())
                }
            }
        }
    }

    // Type 12 handles a config update, type 17 sends a config request and type 19 starts the
    // camera from the image chooser.
    override fun accept(value : Any?){
        // Any type other than 12, 17 or 19 ignores the value.
        when (type) {
            12 -> GeekStatsActivity.handleConfigUpdate(target as GeekStatsActivity, value)
            17 -> LiveUpdater.sendConfigRequest(target as LiveUpdater)
            19 -> {
                val dialog = target as ImageChooserDialog
                // Values that are not GenericEvent are ignored, as are events other than
                // cameraClick and clicks without camera permission.
                if (value !is GenericEvent) return
                val event = value as GenericEvent
                if ("cameraClick" == event.name) {
                    val isCameraPermissionGranted = event.data.getBoolean("isCameraPermissionGranted")
                    if (isCameraPermissionGranted) {
                        try {
                            // The intent comes from U.getCameraIntent with the dialog's
                            // tempPhotoFile and is launched with request code 2, which the
                            // dialog's result handling has to match.
                            dialog.startActivityForResult(
                                U.getCameraIntent(dialog.activity!!.baseContext, dialog.tempPhotoFile),
                                2
                            )
                        } catch (e: ActivityNotFoundException) {
                            // With no activity to handle the intent, the dialog is dismissed and
                            // an image-capture error toast is shown; the exception message goes to
                            // L.logMessage only if it is non-empty.
                            dialog.dismiss()
                            if (!TextUtils.isEmpty(e.message)) {
                                L.logMessage(e.message)
                            }
                            U.showToast(dialog.activity, dialog.getString(R.string.image_capture_error))
                        }
                    }
                }
            }
        }
    }



    // Passes the written image's Uri, which may be null, to returnCroppedResult on the crop
    // activity.
    override fun onFileWritten(incomingImageUri : Uri?) {
        ImageCropRevampActivity.returnCroppedResult(target as ImageCropRevampActivity, incomingImageUri)
    }

    // As a BiConsumer, it forwards the installation to the target's own onInstallationReady; the
    // throwable argument is not read.
    override fun accept(installation : Any?, throwable : Any? ) {
        val callback = target as Magasin.InstallationObjectCallback
        callback.onInstallationReady(installation as Installation?)
    }

    override fun onInstallationReady(installation: Installation?) {
        // Syncs the profile screen's notification setting with the installation, which may be
        // null.
        ProfileSettingsActivity.syncNotificationSetting(target as ProfileSettingsActivity, installation)
    }

    override fun createDataSource(): DataSource {
        // Each call delegates to createAssetDataSource on the builder held in target.
        return PlayerManager.Builder.createAssetDataSource(target as PlayerManager.Builder)
    }
}
