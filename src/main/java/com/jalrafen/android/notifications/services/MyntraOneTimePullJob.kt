/*
 * Schedules and runs WorkManager one-time jobs that fetch and show missed pull notifications
 * within configured daily time slots. scheduleOneTimePulls reads each slot's startTime and endTime
 * from config. For each slot it computes the delay to the next start and enqueues unique work with
 * network and battery constraints, passing endTime as input data. doWork checks the retry count,
 * the notification hours and whether the slot's end has passed. It then blocks on the fetch and
 * maps the outcome to success, retry or failure. The subscription handle lives in companion state
 * shared by every worker instance, so onStopped can dispose it.
 */
package com.jalrafen.android.notifications.services

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.misc.FirebaseAnalyticsHelper
import com.jalrafen.android.misc.L
import com.jalrafen.android.notifications.MyntraNotificationManager
import com.jalrafen.android.notifications.model.NotificationItem
import com.jalrafen.android.notifications.pull.MyntraPullBasedNotifications
import com.jalrafen.android.notifications.pull.NotificationIdHelper
import com.jalrafen.android.notifications.utils.NotificationUtils
import com.jalrafen.android.platform.abtest.MYNABTest
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class MyntraOneTimePullJob(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    override fun onStopped() {
        disposable?.dispose()
        L.d("[WM_one_time_pull_notif]: job stopped")
    }

    override fun doWork(): Result {
        // The comparison is strictly greater, so with a max of 3 the attempts counted 0 through 3
        // all run and the fifth attempt fails at once.
        if(runAttemptCount > Configurator.getInstance().pullNotificationConfig.pullNotifMaxRetries) return Result.failure()
        val invalidateEnabled = Configurator.getInstance().pullNotificationConfig.invalidateNotifEnabled
        val inAppropriateTime = MyntraPullBasedNotifications.isWithinNotificationHours().not()
        var timeElapsed = false
        // Holds the endTime string that scheduleOneTimePulls put into the request.
        val outputData = inputData
        // The slot-end check runs only inside notification hours with invalidation enabled;
        // otherwise timeElapsed stays false.
        if(inAppropriateTime.not() && invalidateEnabled) {
            // Without an END_TIME entry the night hour is used on the hour, e.g. night hour 22
            // gives "22:00".
            val endTimeString = outputData.getString(END_TIME)?: "${Configurator.getInstance().pullNotificationConfig.pullNotificationNightHour}:00"
            val endTime = parseTime(endTimeString)
            // The end is measured from the start of today, e.g. "10:30" gives start of today plus
            // 10h30m; any later current time counts as elapsed.
            timeElapsed = System.currentTimeMillis() > NotificationUtils.addHoursAndMinutes(endTime.hour,endTime.min,NotificationUtils.getStartOfTodayMillis())
        }
        if(!inAppropriateTime && !timeElapsed) {
            // the outcome of the fetch decides whether the work succeeds, retries or fails
            return fetchAndShowMissedNotifications(applicationContext)
        } else L.d("[WM_one_time_pull_notif]: cancelling current execution because time has elapsed")
        // Reached both outside notification hours and after the slot has ended, and both cases
        // return failure with no retry.
        FirebaseAnalyticsHelper.logSimpleEvent("WM_pull_notif_inappropriate_OT")
        return Result.failure()
    }

    companion object {
        private const val END_TIME = "endTime"
        data class TimeObject(val hour:Int, val min:Int)
        /**
         * One field for all workers, so a newer subscription replaces the handle of an older one.
         */
        private var disposable: Disposable? = null

        /**
         * Expects "H:M", e.g. "9:05" gives TimeObject(9, 5); a string without a colon or with
         * non-numbers throws, which only the scheduler catches.
         */
        private  fun parseTime(timeString: String): TimeObject {
            val list = timeString.split(":")
            return TimeObject(list[0].toInt(),list[1].toInt())
        }

        /**
         * Work waits until the battery is not low and a network connection exists.
         */
        private  fun buildConstraints(): Constraints {
            return Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        }

        /**
         * The subscription runs on the calling thread until it terminates, so success and retry
         * are read here after the callbacks have run.
         */
        private fun fetchAndShowMissedNotifications(context: Context): ListenableWorker.Result {
            var success = false
            var retry = false
            L.d("[WM_one_time_pull_notif]: Fetching Missed Notifications")
            // Expired ids are purged before the fetch.
            NotificationIdHelper.purgeExpiredIds()
            MyntraPullBasedNotifications.getNotifications(context).toObservable().blockingSubscribe(object : Observer<List<Pair<String, NotificationCompat.Builder>>> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    L.logInfo("[WM_one_time_pull_notif]: subscription initiated")
                }

                // Each emitted list is shown and then the last-seen time is set to now.
                override fun onNext(notifications: List<Pair<String, NotificationCompat.Builder>>) {
                    MyntraNotificationManager().showMissedNotifications(context, notifications)
                    NotificationIdHelper.markLastSeenNow()
                    L.logInfo("[WM_one_time_pull_notif]: notifications received: $notifications")
                }

                override fun onError(e: Throwable) {
                    // The last-seen time is set on errors too, before the retry flag is raised.
                    NotificationIdHelper.markLastSeenNow()
                    FirebaseAnalyticsHelper.logSimpleEvent("WM_pull_notif_failure")
                    L.e("[WM_one_time_pull_notif] error in subscribing for pull notifications, RETRYING.", e)
                    retry = true
                }

                override fun onComplete() {
                    success = true
                    FirebaseAnalyticsHelper.logSimpleEvent("WM_pull_notif_success")
                    L.logInfo("[WM_one_time_pull_notif]: subscription done")
                }
            })

            L.d("[WM_one_time_pull_notif]: success status: $success")
            L.d("[WM_one_time_pull_notif]: retry status: $retry")
            // Completion wins. An error gives retry, which uses the backoff set at scheduling.
            // Neither flag set gives failure.
            return if (success) ListenableWorker.Result.success() else {
                if (retry) ListenableWorker.Result.retry() else ListenableWorker.Result.failure()
            }
        }

        fun scheduleOneTimePulls(context: MyntraApplication) {
            val config = Configurator.getInstance().pullNotificationConfig
            val oneTimePullEnabled = config.pullNotifOneTimeEnabled
            val abCheck = MYNABTest.isPullNotificationOneTimeEnabled()
            // One-time pulls are scheduled only on API 24 and above.
            val androidCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            if(oneTimePullEnabled && abCheck && androidCheck) {
                try {
                    val jobDurations = config.jobDurations
                    jobDurations?.let {
                        for (i in jobDurations.indices) {
                            // Null entries in jobDurations are skipped.
                            jobDurations[i]?.let {
                                val startTime = it.get("startTime").asString
                                val timeObject = parseTime(startTime)
                                val startOfDayMillis = NotificationUtils.getStartOfTodayMillis()
                                val jobStartMillis = NotificationUtils.addHoursAndMinutes(timeObject.hour,timeObject.min,startOfDayMillis)
                                var initialDelay = jobStartMillis - System.currentTimeMillis()
                                // A start time already passed or exactly now moves to tomorrow,
                                // e.g. start 08:00 at 09:00 gives -1h, plus 24h is 23h.
                                if(initialDelay <= 0) initialDelay += TimeUnit.DAYS.toMillis(1)

                                val constraints = buildConstraints()
                                val workRequestBuilder = OneTimeWorkRequest.Builder(MyntraOneTimePullJob::class.java)
                                val work = workRequestBuilder
                                    .setConstraints(constraints)
                                    .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                                    .setInputData(Data.Builder().also { d -> d.putString(END_TIME,it.get(END_TIME).asString) }.build())
                                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL,config.pullNotifRetryInitialDelayInMins.toLong(),
                                        TimeUnit.MINUTES
                                    )
                                    .build()
                                // Each work name is keyed by start time under KEEP, so
                                // rescheduling while a slot's work is pending leaves the existing
                                // request in place. Two entries with the same startTime share one
                                // name.
                                WorkManager.getInstance(context).enqueueUniqueWork("WM_pull_notif_one_time_slot_${it.get("startTime").asString}", ExistingWorkPolicy.KEEP, work)
                                L.d("[WM_one_time_pull_notif]: triggering one time request")
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Slots enqueued before the exception stay scheduled.
                    L.e("Failed to trigger one time pull request", e)
                }
            }
        }
    }
}
