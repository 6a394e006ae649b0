/*
 * A single object can act as an RxJava consumer, function or completable source, a Play Core or
 * Google Play services task listener, an ExoPlayer data source factory and a Magasin installation
 * callback. The kind code picks among logging messages and side effects such as tagging crash
 * reports or stamping the wishlist cache. Each call is independent, and kind is the only state.
 */
package unnamed

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonObject
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.misc.L
import com.jalrafen.android.notifications.beacon.MyntraBeaconBasedNotificationScheduler
import com.jalrafen.android.platform.eventbus.RxBus
import com.jalrafen.android.platform.magasin.Installation
import com.jalrafen.android.platform.magasin.Magasin
import com.jalrafen.android.visor.jobs.MAVisorJobExecutor
import com.jalrafen.retail.sdk.service.ResponseTranslator
import com.jalrafen.retail.sdk.service.user.UserProfileManager

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * One adapter for many callback interfaces. kind selects the behaviour in onFailure, accept and
 * onComplete; the other overrides ignore it.
 */
class CallbackAdapter : Consumer<Any>, Magasin.InstallationObjectCallback, OnFailureListener, OnCompleteListener<Any>, com.google.android.gms.tasks.OnFailureListener, CompletableOnSubscribe, DataSource.Factory, Function<Any, Any> {
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * One override serves both the Play Core and the Google Play services OnFailureListener, since
     * both declare onFailure(Exception). Kind 11 logs at debug level; any other kind logs the
     * throwable.
     */
    override fun onFailure(e: Exception) {
        when (kind) {
            11 -> L.logDebug("cancelInstall failed with exception: $e")
            else -> L.logThrowable(e)
        }
    }

    /**
     * Kinds 7, 8, 5, 0 and the default cast the argument to Throwable, and kind 6 to
     * UserProfileManager, so the caller must pass the matching type or a ClassCastException is
     * thrown.
     */
    override fun accept(it: Any) {
        when (kind) {
            7 -> L.logThrowable(it as Throwable)
            8 -> L.logThrowable(it as Throwable)
            6 -> {
                val user = it as UserProfileManager

                // Tag crash reports with the logged-in user's id
                val currentUser = user.user
                // The crash-report user id is set only when a user with a non-null login exists,
                // and it uses uidx rather than login.
                if (currentUser != null && currentUser.login != null) FirebaseCrashlytics.getInstance().setUserId(currentUser.uidx)

            }
            5 -> L.logErrorWithMessage("Unable to update wishlist cache in WishListCartCacheUpdateService", it as Throwable)
            0 -> L.logErrorWithMessage("ProfilePicDialogFragment", it as Throwable)
            4 -> {
                // Kind 4 stamps the wishlist/cart cache time, then posts a wishlistUpdate event on
                // the RxBus.
                SharedPreferenceHelper.putLong(System.currentTimeMillis(), "com.jalrafen.android", "WISHLIST_CART_CACHE",
                        false)
                ConcatHelper.postEvent("wishlistUpdate", RxBus.getInstance())
            }
            else -> L.logThrowable(it as Throwable)
        }
    }

    override fun createDataSource(): DataSource {
        return FileDataSource()
    }

    /**
     * Only kind 12 acts; reading task.result can throw for a failed task, so that exception's
     * message is logged instead.
     */
    override fun onComplete(task: Task<Any>) {
        when {
            kind == 12 -> try {
                L.logDebug("onComplete" + task.result)
            } catch (e: Exception) {
                L.logDebug("onComplete" + e.message)
            }
        }
    }

    override fun onInstallationReady(installation: Installation) {
        MyntraBeaconBasedNotificationScheduler.scheduleFromBeacon(installation)
    }

    override fun subscribe(emitter: CompletableEmitter) {
        MAVisorJobExecutor.executeSyncEventFlush(emitter)
    }

    /**
     * The argument must be a Gson JsonObject, or the cast throws.
     */
    override fun apply(jsonObj: Any): Any {
        return ResponseTranslator.getInstance().parseWishListSummary(jsonObj as JsonObject)
    }
}
