/*
 * Runs a countdown notification as WorkManager foreground work. doWork decodes a notification from
 * input data and rejects it if its id was already recorded, its timer is inactive or its timer is
 * too long. It then asks MyntraNotificationManager for a builder and blocks on an RxJava interval
 * that rewrites the notification text and progress on each tick. The builder, the subscription's
 * Disposable and an update-failure counter are fields shared by doWork, the builder callback,
 * updateNotification and onStopped, so any of them can end the loop by disposing. The job succeeds
 * only when the interval completes, which also records the id so the same notification is not
 * timed twice.
 */
package com.jalrafen.android.notifications.services

import android.app.NotificationManager
import android.content.Context
import android.text.Spanned
import androidx.core.app.NotificationCompat
import androidx.core.text.HtmlCompat
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import com.google.gson.Gson
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.misc.L
import com.jalrafen.android.notifications.MyntraNotificationManager
import com.jalrafen.android.notifications.model.MyntraNotification
import com.jalrafen.android.notifications.pull.NotificationIdHelper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 *
 * Work Manager job to show a timer notification and update its content at intervals while it is shown
 */
class MyntraTimerNotificationJob(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    /**
     * Set by onBuilderPrepared. While it is null, updateNotification does nothing, and onNext
     * abandons the timer once more than 30 elapsed seconds have passed.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Holds the interval subscription from onSubscribe so onStopped, onNext and updateNotification
     * can end the blocking loop in doWork. Disposing prevents onComplete from running, so the job
     * then reports failure.
     */
    private var disposable: Disposable? = null
    /**
     * Counts failed foreground updates within one run and is reset at the start of doWork.
     */
    private var timerUpdateFailCount: Int = 0

    /**
     * WorkManager calls this when the work is cancelled, for example through the dismiss action
     * added in onBuilderPrepared. It ends the interval and removes the fixed-id notification.
     */
    override fun onStopped() {
        if (disposable?.isDisposed != true) {
            disposable?.dispose()
        }
        try {
            (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .cancel(TIMER_NOTIFICATION_ID)
        } catch (exp: Exception) {
            L.e("[WM_timer_notif] Error in cancelling notification", exp)
        }
        L.d("[WM_timer_notif] Job finished")
    }

    override fun doWork(): Result {
        L.d("[WM_timer_notif] Job started")
        val notificationDataStr: String? =
            inputData.getString(DATA)

        // Gson returns null for a null or empty string, so missing input ends in failure at the
        // elvis.
        val notificationData: MyntraNotification = Gson().fromJson(
            notificationDataStr,
            MyntraNotification::class.java
        ) ?: return Result.failure()

        timerUpdateFailCount = 0

        // Ids are recorded by onComplete, so a notification whose timer already ran to the end is
        // rejected here.
        if (NotificationIdHelper.hasId(notificationData.notificationId)) {
            L.d("[WM_timer_notif] Failing job ; reason: duplicate id")
            return Result.failure()
        }

        if (notificationData.timer.isActive().not()) {
            L.d("[WM_timer_notif] Failing job ; reason: timer details invalid")
            return Result.failure()
        }

        val limitInHours =
            Configurator.getInstance().timerNotificationMaxLimitInHours
        val timeLeftInHours =
            TimeUnit.MILLISECONDS.toHours((notificationData.timer.endTime) - System.currentTimeMillis())

        // toHours truncates. With 5.5 hours left and a limit of 6 the value is 5 and the job
        // proceeds, while a limit of 5 fails it.
        if (timeLeftInHours >= limitInHours) {
            L.d("[WM_timer_notif] Failing job ; reason: timer duration larger than $limitInHours hours")
            return Result.failure()
        }

        // The remaining seconds plus the after-finish delay set the timer length. For example, 120
        // s left and a 10 s delay give 130.
        val timeInSeconds: Long =
            TimeUnit.MILLISECONDS.toSeconds((notificationData.timer.endTime) - System.currentTimeMillis()) +
                    Configurator.getInstance().timerNotificationAfterFinishDelayInSeconds

        // The builder callback is registered before onNotificationReceived, so it is in place when
        // the manager hands over a builder. onBuilderPrepared then stores the builder and shows
        // the first update.
        MyntraNotificationManager().apply {
            MyntraNotificationManager.logEvent("timer")
            setNotificationInitializedCallback { builder ->
                onBuilderPrepared(
                    this@MyntraTimerNotificationJob,
                    notificationData,
                    timeInSeconds,
                    builder
                )
            }
            onNotificationReceived(applicationContext, notificationData)
        }

        // Set only in onComplete. Disposal from any path, or an error, leaves it false and the job
        // returns failure.
        var isFinishedSuccessfully = false
        try {
            // blockingSubscribe keeps doWork on this thread until the stream completes, errors or
            // is disposed. An interval of 0 throws inside this block, and the outer catch logs it
            // before the job fails.
            val intervalInSeconds: Long =
                Configurator.getInstance().timerNotificationIntervalInSeconds.toLong()
            // The first tick fires after one interval. take() counts ticks, so the tick count is
            // derived from the interval and each tick is mapped to elapsed seconds.
            Observable.interval(
                intervalInSeconds,
                intervalInSeconds,
                TimeUnit.SECONDS,
                Schedulers.io()
            )
                .take(timeInSeconds / intervalInSeconds)
                .map { it * intervalInSeconds }
                .blockingSubscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        L.d("[WM_timer_notif] Timer initiated")
                        // Stored before the first tick so every later dispose call has a target.
                        disposable = d
                    }

                    // With 130 s and a 10 s interval, take allows 13 ticks carrying 0, 10, … 120
                    // elapsed seconds, so secondsLeft runs from 130 down to 10.
                    override fun onNext(secondsElapsed: Long) {
                        L.d("[WM_timer_notif] secondsElapsed: $secondsElapsed")
                        // Ticks keep running while the builder is null, for up to 30 seconds. After
                        // that the timer is abandoned.
                        if (!(secondsElapsed > 30 && notificationBuilder == null)) {
                            val secondsLeft = timeInSeconds - secondsElapsed
                            L.d("[WM_timer_notif] secondsLeft: $secondsLeft")
                            try {
                                // Checked on each tick so a stopped job disposes instead of
                                // updating, which leaves the result at failure.
                                if (isStopped) {
                                    disposable?.dispose()
                                    return
                                }
                                updateTimerText(
                                    this@MyntraTimerNotificationJob,
                                    secondsLeft,
                                    notificationData,
                                    timeInSeconds,
                                    secondsElapsed
                                )
                            } catch (exp1: Exception) {
                                // Retries once with the content intent removed. A second failure
                                // disposes and ends the timer.
                                try {
                                    notificationBuilder?.setContentIntent(null)
                                    updateTimerText(
                                        this@MyntraTimerNotificationJob,
                                        secondsLeft,
                                        notificationData,
                                        timeInSeconds,
                                        secondsElapsed
                                    )
                                } catch (exp2: Exception) {
                                    L.e("Error while updating notification", exp2)
                                    disposable?.dispose()
                                }
                            }
                        } else {
                            L.d("[WM_timer_notif] Cancelling job, notification builder was not prepared in given time")
                            disposable?.dispose()
                        }
                    }

                    // Only logs. isFinishedSuccessfully stays false, so doWork returns failure.
                    override fun onError(e: Throwable) {
                        L.e("[WM_timer_notif] Error in subscribing for timer", e)
                    }

                    override fun onComplete() {
                        L.d("[WM_timer_notif] Timer finished")
                        isFinishedSuccessfully = true
                        // The id is stored with the current time, which makes hasId reject the
                        // same notification in a later run.
                        NotificationIdHelper.recordId(
                            notificationData.notificationId,
                            System.currentTimeMillis()
                        )
                    }

                    // Replaces the {{timer_duration}} placeholder in timerTitle with the hh:mm:ss
                    // form of secondsLeft and parses the result as HTML. It passes elapsed seconds
                    // as progress against timeInSeconds.
                    private fun updateTimerText(
                        it: MyntraTimerNotificationJob,
                        secondsLeft: Long,
                        notificationData: MyntraNotification,
                        timeInSeconds: Long,
                        secondsElapsed: Long
                    ) {
                        it.updateNotification(
                            HtmlCompat.fromHtml(
                                notificationData.timer.timerTitle.replace(
                                    "{{timer_duration}}",
                                    it.convertToTimerFormat(secondsLeft)
                                ),
                                HtmlCompat.FROM_HTML_MODE_LEGACY
                            ),
                            notificationData.timer.showProgress,
                            timeInSeconds,
                            secondsElapsed
                        )
                    }
                })
        } catch (exp: Exception) {
            L.e("Unable to start timer on device", exp)
        }
        return if (isFinishedSuccessfully) Result.success() else Result.failure()
    }

    /**
     * Formats a number of seconds as hh:mm:ss, zero-padding each part to two digits.
     */
    private fun convertToTimerFormat(totalSeconds: Long): String {
        // For example, 3725 seconds gives 1 hour, 62 % 60 = 2 minutes and 5 seconds, formatted as
        // 01:02:05. Hours are not wrapped, so values of 100 or more print in full.
        val hours = TimeUnit.SECONDS.toHours(totalSeconds)
        val minutes = TimeUnit.SECONDS.toMinutes(totalSeconds) % 60
        val seconds = totalSeconds % 60
        // Dividing by 10 gives 0 only for values below 10, and those get a leading zero.
        return (if (hours / 10 < 1) "0" else "") + hours + ":" +
                (if (minutes / 10 < 1) "0" else "") + minutes + ":" +
                (if (seconds / 10 >= 1) "" else "0") + seconds
    }

    /**
     * Sets the text and, if enabled, a determinate progress bar on the shared builder, then
     * reposts it as this worker's foreground notification. It does nothing before the builder
     * exists.
     */
    fun updateNotification(
        text: Spanned,
        showProgress: Boolean,
        maxCount: Long,
        progressVal: Long
    ) {
        notificationBuilder?.apply {
            setContentText(text)
            if (showProgress) {
                // Uses timeInSeconds as the max and the elapsed seconds as the progress.
                setProgress(
                    maxCount.toInt(),
                    progressVal.toInt(),
                    false
                )
            }
            try {
                // The returned future is not awaited, so the catch sees only exceptions thrown by
                // the call itself.
                setForegroundAsync(
                    ForegroundInfo(
                        TIMER_NOTIFICATION_ID,
                        build(),
                        0
                    )
                )
            } catch (exp: Exception) {
                L.e("[WM_timer_notif] Error in updating notification", exp)

                // The count is checked before the increment, so the timer is disposed on the
                // fourth failure, when the count is already 3. Every failure also cancels the
                // notification.
                if (timerUpdateFailCount > TIMER_NOTIFICATION_UPDATE_FAIL_MAX_COUNT) {
                    disposable?.dispose()
                }

                try {
                    (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                        .cancel(TIMER_NOTIFICATION_ID)
                } catch (exp1: Exception) {
                    L.e("[WM_timer_notif] Error in cancelling notification", exp1)
                }
                timerUpdateFailCount += 1
            }
        }
    }

    companion object {
        /**
         * Input-data key holding the notification as JSON.
         */
        private const val DATA = "data"

        private const val NOTIFICATION_PREPARE_TIMEOUT_SECONDS = 30

        /**
         * One fixed id, shared by the foreground info and both cancel calls.
         */
        private const val TIMER_NOTIFICATION_ID = 99
        private const val TIMER_NOTIFICATION_UPDATE_FAIL_MAX_COUNT = 2

        /**
         * Runs as the manager's builder callback and hands the builder to the job. It adds a
         * dismiss action whose PendingIntent cancels this work by id, which leads WorkManager to
         * call onStopped. It then shows the title with zero progress.
         */
        fun onBuilderPrepared(
            it: MyntraTimerNotificationJob,
            notificationData: MyntraNotification,
            timeInSeconds: Long,
            notificationBuilder: NotificationCompat.Builder?
        ) {
            it.notificationBuilder = notificationBuilder
            notificationBuilder?.apply {
                addAction(
                    0,
                    notificationData.timer.dismissActionTitle,
                    WorkManagerImpl.getInstance(it.applicationContext).createCancelPendingIntent(it.id)
                )
            }
            it.updateNotification(
                HtmlCompat.fromHtml(
                    notificationData.title,
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ),
                notificationData.timer.showProgress,
                timeInSeconds,
                0
            )
        }
    }
}
