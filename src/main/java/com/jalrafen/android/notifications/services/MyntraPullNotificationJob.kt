/*
 * Runs as a WorkManager worker that completes at most two notification pulls per day, placed by a
 * per-day pair of slot numbers. Each doWork call loads the shared companion state from one
 * preferences file. When the UTC+5:30 day has changed, it resets that state and draws new slots.
 * It then calls either fetchMissedNotifications or cancelIteration. Both of those advance
 * currentSlot by one, record 1 or 0 for the slot in executionMap and write everything back through
 * saveState, so the load must come first; a failed fetch instead returns a retry without saving.
 */
package com.jalrafen.android.notifications.services

import android.content.Context
import android.os.Build
import androidx.work.ListenableWorker.Result
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.misc.FirebaseAnalyticsHelper
import com.jalrafen.android.misc.InstallationHelper
import com.jalrafen.android.misc.L
import com.jalrafen.android.notifications.MyntraNotificationManager
import com.jalrafen.android.notifications.pull.MyntraPullBasedNotifications
import com.jalrafen.android.notifications.pull.NotificationIdHelper
import com.jalrafen.android.platform.abtest.MYNABTest
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Keeps no instance state: every field it uses lives in the companion object, so all instances in
 * one process share and overwrite the same values.
 */
class MyntraPullNotificationJob(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    companion object {
        private const val PULL_NOTIF_REPEAT_INTERVAL_SP = "pullNotifRepeatIntervalInMins"
        private const val PULL_NOTIF_INITIAL_DELAY_SP = "pullNotifPeriodicInitialDelayInMins"
        private const val PULL_NOTIF_RETRY_INITIAL_DELAY_SP = "pullNotifRetryInitialDelayInMins"

        /**
         * Input-data key whose Boolean value doWork reads only for its start log line, defaulting
         * to false when absent or not a Boolean.
         */
        private const val IS_RECURRING_JOB = "is_recurring_job"

        /**
         * Preference keys under which saveState writes each companion field and doWork reads them
         * back; the execution map is stored as one string.
         */
        private const val PULL_NOTIF_LAST_JOB_TIME = "pullNotifLastSuccessfulJob"
        private const val PULL_NOTIF_COMPLETED_JOB_COUNTER = "pullNotifCompletedJobCounter"
        private const val PULL_NOTIF_CURRENT_SLOT = "pullNotifCurrentSlot"
        private const val PULL_NOTIF_EXECUTION_MAP = "pullNotifExecutionMap"
        private const val PULL_NOTIF_SLOT1 = "pullNotifSlot1"
        private const val PULL_NOTIF_SLOT2 = "pullNotifSlot2"

        // 5 hours 30 minutes in milliseconds
        private const val ADD_TO_UTC = 19800000L

        private const val MYNTRA_JOB_SCHEDULER_SHARED_PREFS =
            "com.jalrafen.job.scheduler.preference"

        /**
         * The flag lives only in memory, so it starts false in each new process and saveState
         * never persists it.
         */
        fun isAlreadyTriggered(): Boolean = isAlreadyTriggered

        fun markAlreadyTriggered() {
            isAlreadyTriggered = true
        }

        /**
         * All three checks must pass: the remote config flag, an A/B value equal to "enabled"
         * ignoring case, and API level N or higher.
         */
        fun isJobEnabled(context: Context): Boolean {
            return if (Configurator.getConfig().pullNotificationConfig.pullNotificationEnabled
                && MYNABTest.getTestData().data.pullNotificationStatus.equals(
                    "enabled",
                    ignoreCase = true
                )
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            ) true
            else {
                // A failed check also cancels every work item tagged WM_pull_notif_periodic, so it
                // stops the periodic schedule and not just this run.
                WorkManager.getInstance(context).cancelAllWorkByTag("WM_pull_notif_periodic")
                false
            }
        }

        fun fetchMissedNotifications(context: Context): Result {
            L.d("[WM_pull_notif]: Fetching Missed Notifications")
            NotificationIdHelper.purgeExpiredIds()
            var isSuccess = false
            var isRetry = false
            val sqlBrite =
                MyntraPullBasedNotifications.getNotifications(context).toObservable()
            sqlBrite.blockingSubscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so onStopped can dispose this subscription when WorkManager stops the
                    // worker.
                    disposable = d
                    L.log("[WM_pull_notif]: subscription initiated")
                }

                override fun onNext(t: Any) {
                    // the emitted item is the list of pull notifications
                    @Suppress("UNCHECKED_CAST")
                    val notifications = t as List<Nothing>
                    MyntraNotificationManager().showMissedNotifications(
                        context,
                        notifications
                    )
                    // The last-seen mark is set after a delivered batch and also after an error.
                    NotificationIdHelper.markLastSeenNow()
                    L.log("[WM_pull_notif]: notifications received: $notifications")
                }

                override fun onError(e: Throwable) {
                    NotificationIdHelper.markLastSeenNow()
                    FirebaseAnalyticsHelper.logSimpleEvent("WM_pull_notif_failure")
                    L.e(
                        "[WM_pull_notif] error in subscribing for pull notifications, RETRYING.",
                        e
                    )
                    // Nothing is saved here, so currentSlot and executionMap stay unchanged and
                    // the retried run evaluates the same slot; doWork closes the slot once
                    // runAttemptCount exceeds pullNotifMaxRetries.
                    isRetry = true
                }

                override fun onComplete() {
                    // Success advances state the same way cancelIteration does, but records 1 for
                    // the slot and bumps completedJobCounter, which moves doWork from waiting for
                    // slot1 to waiting for slot2.
                    isSuccess = true
                    executionMap[currentSlot] = 1
                    completedJobCounter++
                    currentSlot++
                    lastJobTime = System.currentTimeMillis()
                    saveState()
                    FirebaseAnalyticsHelper.logSimpleEvent("WM_pull_notif_success")
                    L.log("[WM_pull_notif]: subscription done")
                }

            })
            L.d("[WM_pull_notif]: success status: $isSuccess")
            L.d("[WM_pull_notif]: retry status: $isRetry")
            // The subscription runs on the calling thread until it terminates, so the flags are
            // read after the callbacks have run.
            return if (isSuccess) Result.success() else if (isRetry) Result.retry() else cancelIteration()
        }

        /**
         * Cuts the day into 1440 / interval slots and uses only those from the morning hour
         * onward; an interval of 120 and a morning hour of 8 give slots 4 to 11.
         */
        private fun generateSlots() {
            val totalSlots =
                (TimeUnit.DAYS.toMinutes(1) / (Configurator.getConfig().pullNotificationConfig.pullNotifRepeatIntervalInMins)).toLong()
            val startAt =
                (TimeUnit.HOURS.toMinutes(Configurator.getConfig().pullNotificationConfig.pullNotificationMorningHour.toLong()) /
                        (Configurator.getConfig().pullNotificationConfig.pullNotifRepeatIntervalInMins)).toLong()

            val slots = (startAt until totalSlots).toList()
            // Candidate pairs are every (a, b) with at least one slot between them; slots 4..11
            // give 21 pairs. The last two slots are added as (s, s) pairs, making 23. With such a
            // pair only one fetch happens that day, because the slot before slot2 then records 1.
            // An empty slot range leaves rules empty, and the indexing below throws into doWork's
            // catch.
            val rules: MutableList<Pair<Long, Long>> = slots.flatMap { a ->
                slots
                    .filter { b -> b > a + 1 }
                    .map { b -> Pair(a, b) }
            }.toMutableList()
            if (slots.size > 1) rules.add(Pair(slots[slots.size - 2], slots[slots.size - 2]))
            if (slots.isNotEmpty()) rules.add(Pair(slots[slots.size - 1], slots[slots.size - 1]))

            // The installation id, hashed with the current millis truncated to Int as seed,
            // spreads slot choices across devices and days.
            val hash = murmurHash3(InstallationHelper.getInstance().getInstallationId(), System.currentTimeMillis().toInt())
            // maps the unsigned 32-bit hash onto [0, rules.size)
            val index = ((hash.toLong() and 0xffffffffL) * rules.size / (1L shl 32)).toInt()

            slot1 = rules[index].first
            slot2 = rules[index].second
            L.d("[WM_pull_notif]: Generating Pull Notification Slots slot1: $slot1 slot2: $slot2")
        }

        // 32-bit MurmurHash3 of the UTF-8 encoding of [text]
        private fun murmurHash3(text: String, seed: Int): Int {
            val length = text.length
            var hash = seed
            var bufferedBits = 0
            var byteCount = 0
            var buffer = 0
            var index = 0
            // Encodes each char to UTF-8 on the fly: bytes holds the encoded bytes packed
            // lowest-first and width their bit count.
            while (index < length) {
                var next = index + 1
                var bytes = text[index].code
                var width = 8
                if (bytes >= 128) {
                    if (bytes < 2048) {
                        // Two-byte form: lead byte in the low 8 bits, continuation byte above it.
                        bytes = (((bytes and 0x3f) or 0x80) shl 8) or ((bytes shr 6) or 0xc0)
                        width = 16
                    } else if (bytes in 55296..57343 && next < length) {
                        val codePoint = ((bytes - 55232) shl 10) + (text[next].code and 0x3ff)
                        bytes = (((codePoint and 0x3f) or 0x80) shl 24) or
                                ((((codePoint shr 6) and 0x3f) or 0x80) shl 16) or
                                ((((codePoint shr 12) and 0x3f) or 0x80) shl 8) or
                                (((codePoint shr 18) or 0xf0) and 0xff)
                        next++
                        width = 32
                    } else {
                        bytes = (((bytes and 0x3f) or 0x80) shl 16) or
                                ((bytes shr 12) or 0xe0 or ((((bytes shr 6) and 0x3f) or 0x80) shl 8))
                        width = 24
                    }
                }
                // Appends the new bytes above the bits already buffered; bits shifted past 32 are
                // lost here and recovered after the block is mixed.
                buffer = (bytes shl bufferedBits) or buffer
                bufferedBits += width
                if (bufferedBits >= 32) {
                    // A full 32-bit block is mixed into hash with the MurmurHash3 block steps.
                    val k = buffer * -862048943
                    val mixed = (((k ushr 17) or (k shl 15)) * 461845907) xor hash
                    bufferedBits -= 32
                    byteCount += 4
                    hash = ((mixed ushr 19) or (mixed shl 13)) * 5 - 430675100
                    // Carries the bytes of this char that did not fit: 24 buffered bits plus a
                    // 16-bit char give 40, one block is mixed and the top 8 bits of bytes stay
                    // buffered.
                    buffer = if (bufferedBits != 0) bytes ushr (width - bufferedBits) else 0
                }
                index = next
            }
            if (bufferedBits > 0) {
                // Mixes the final partial block, counting its remaining whole bytes toward the
                // length.
                byteCount += bufferedBits shr 3
                val k = buffer * -862048943
                hash = hash xor (((k shl 15) or (k ushr 17)) * 461845907)
            }
            // XORs in the byte length, then applies the MurmurHash3 finalizer.
            var result = hash xor byteCount
            result = (result xor (result ushr 16)) * -2048144789
            result = (result xor (result ushr 13)) * -1028477387
            return result xor (result ushr 16)
        }

        /**
         * Closes the current slot without a fetch: records 0 for it, moves to the next slot and
         * saves, so a later run at slot2 can see that the slot before it was skipped.
         */
        private fun cancelIteration(): Result {
            L.d("[WM_pull_notif]: Cancelling Current Pull Notif Job Iteration")
            executionMap[currentSlot] = 0
            currentSlot++
            lastJobTime = System.currentTimeMillis()
            saveState()
            return Result.failure()
        }

        private var disposable: Disposable? = null
        private var isAlreadyTriggered = false

        /**
         * Writes every companion field back under the keys doWork reads; the map is stored as
         * entries such as 4=0,5=1.
         */
        private fun saveState() {
            SharedPreferenceHelper.putLong(
                completedJobCounter,
                MYNTRA_JOB_SCHEDULER_SHARED_PREFS,
                PULL_NOTIF_COMPLETED_JOB_COUNTER,
                false
            )
            SharedPreferenceHelper.putLong(
                currentSlot,
                MYNTRA_JOB_SCHEDULER_SHARED_PREFS,
                PULL_NOTIF_CURRENT_SLOT,
                false
            )
            SharedPreferenceHelper.putLong(
                slot1,
                MYNTRA_JOB_SCHEDULER_SHARED_PREFS,
                PULL_NOTIF_SLOT1,
                false
            )
            SharedPreferenceHelper.putLong(
                slot2,
                MYNTRA_JOB_SCHEDULER_SHARED_PREFS,
                PULL_NOTIF_SLOT2,
                false
            )
            SharedPreferenceHelper.putLong(
                lastJobTime,
                MYNTRA_JOB_SCHEDULER_SHARED_PREFS,
                PULL_NOTIF_LAST_JOB_TIME,
                false
            )
            SharedPreferenceHelper.putString(
                MYNTRA_JOB_SCHEDULER_SHARED_PREFS,
                PULL_NOTIF_EXECUTION_MAP,
                executionMap.entries.joinToString(","),
                false
            )
        }

        /**
         * Day-scoped progress: completedJobCounter counts successful fetches, currentSlot counts
         * runs since the last day reset, and lastJobTime holds the millis of the last closed run.
         */
        private var completedJobCounter: Long = 0
        private var currentSlot: Long = 0
        private var lastJobTime: Long = 0
        /**
         * Slot number to outcome: 1 after a successful fetch, 0 after a cancelled run.
         */
        var executionMap: MutableMap<Long, Int> = mutableMapOf()
        var slot1: Long = 0
        var slot2: Long = 0
    }

    override fun doWork(): Result {
        L.d("[WM_pull_notif]: job started ; isRecurringJob: " + (inputData.keyValueMap[IS_RECURRING_JOB] as? Boolean ?: false))
        FirebaseAnalyticsHelper.logSimpleEvent("WM_pull_notif_triggered")
        val context: Context = applicationContext
        // The enabled check comes first, so a disabled job neither loads nor saves state.
        if (!isJobEnabled(context)) {
            FirebaseAnalyticsHelper.logSimpleEvent("WM_pull_notif_job_cancelled")
            return Result.failure()
        }

        // State is reloaded on every run because the companion fields may hold stale values, or
        // defaults in a fresh process.
        completedJobCounter = SharedPreferenceHelper.getLong(
            0L,
            MYNTRA_JOB_SCHEDULER_SHARED_PREFS,
            PULL_NOTIF_COMPLETED_JOB_COUNTER
        )
        currentSlot = SharedPreferenceHelper.getLong(
            0L,
            MYNTRA_JOB_SCHEDULER_SHARED_PREFS,
            PULL_NOTIF_CURRENT_SLOT
        )
        slot1 = SharedPreferenceHelper.getLong(0L, MYNTRA_JOB_SCHEDULER_SHARED_PREFS, PULL_NOTIF_SLOT1)
        slot2 = SharedPreferenceHelper.getLong(0L, MYNTRA_JOB_SCHEDULER_SHARED_PREFS, PULL_NOTIF_SLOT2)
        lastJobTime = SharedPreferenceHelper.getLong(
            0L,
            MYNTRA_JOB_SCHEDULER_SHARED_PREFS,
            PULL_NOTIF_LAST_JOB_TIME
        )
        val executionMapString = SharedPreferenceHelper.getString(
            MYNTRA_JOB_SCHEDULER_SHARED_PREFS,
            PULL_NOTIF_EXECUTION_MAP,
            ""
        )
        // Clearing first drops entries left from a previous run in this process; put alone would
        // only overwrite matching keys.
        executionMap.clear()
        // Each comma-separated entry is split on = into slot and outcome; a blank string leaves
        // the map empty.
        if (!executionMapString.isBlank()) executionMapString.split(",").forEach {
            executionMap.put(
                it.split("=")[0].toLong(),
                it.split("=")[1].toInt()
            )
        }

        // After too many attempts this iteration is closed out and the run ends here.
        if (this.runAttemptCount > Configurator.getConfig().pullNotificationConfig.pullNotifMaxRetries) {
            // This check runs before the day reset, so the closed slot is counted against the
            // state as loaded.
            return cancelIteration()
        }

        try {
            // Shifting both times by ADD_TO_UTC before taking whole days puts the boundary at
            // midnight UTC+5:30; a lastJobTime of 0 always differs from today, so the first run
            // generates slots.
            if (TimeUnit.MILLISECONDS.toDays(lastJobTime + ADD_TO_UTC) != TimeUnit.MILLISECONDS.toDays(
                    System.currentTimeMillis() + ADD_TO_UTC
                )
            ) {
                completedJobCounter = 0L
                currentSlot = 0L
                executionMap.clear()
                generateSlots()
            }
        } catch (e: Exception) {
            // A failure is only logged; the counters above may already be reset while slot1 and
            // slot2 keep their loaded values.
            L.e("[WM_pull_notif] Unable to generate slots.", e)
        }

        if (!MyntraPullBasedNotifications.isWithinNotificationHours()) {
            FirebaseAnalyticsHelper.logSimpleEvent("WM_pull_notif_inappropriate_time")
            // Outside notification hours the slot is still consumed, so currentSlot keeps
            // advancing with each run.
            return cancelIteration()
        }

        return when {
            // Before any fetch today, the first run whose slot reaches slot1 fetches; earlier runs
            // are cancelled.
            completedJobCounter == 0L && currentSlot >= slot1 -> {
                fetchMissedNotifications(context)
            }
            // After one fetch, a second is made only at or after slot2 and only if the previous
            // slot recorded 0; a 1 or a missing entry cancels. With slot1 3 and slot2 5: fetch at
            // 3, cancel at 4, fetch at 5, then a counter of 2 cancels every later run that day.
            completedJobCounter == 1L && currentSlot >= slot2 && currentSlot > 0L -> {
                if (executionMap.get(currentSlot - 1) == 0) {
                    fetchMissedNotifications(context)
                } else {
                    cancelIteration()
                }
            }
            else -> {
                cancelIteration()
            }
        }
    }

    override fun onStopped() {
        // Disposes the subscription saved in onSubscribe, if one was started in this process.
        disposable?.dispose()
        L.d("[WM_pull_notif]: job stopped")
    }

}
