/*
 * Periodic WorkManager worker for the event flush, plus the check that decides whether an already
 * scheduled periodic job must be replaced. doWork matches the one-time job apart from its event
 * names. updateRecurringPolicy compares the three timing values of the config with those saved in
 * SharedPreferences at the last change. It returns REPLACE and saves the new values when any of
 * them differ, otherwise KEEP. The result is an ExistingPeriodicWorkPolicy, the kind of value
 * passed to enqueueUniquePeriodicWork.
 */
package com.jalrafen.android.visor.jobs

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.jalrafen.android.base.config.MAVisorConfig
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.misc.L
import com.jalrafen.android.visor.MAVisorUtil

class MAVisorRecurringFlushJob(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    companion object {
        private const val MA_VISOR_RECURRING_JOB = "wm_ma_visor_recurring_job"
        /**
         * Preference file that holds the three timing keys below.
         */
        private const val MYNTRA_JOB_SCHEDULER_SHARED_PREFS = "com.jalrafen.job.scheduler.preference"

        // Keys for SharedPrefs
        private const val DELAY_LOWER_BOUND = "visorDelayLowerBoundInMins"
        private const val DELAY_UPPER_BOUND = "visorDelayUpperBoundInMins"
        private const val REPEAT_INTERVAL = "visorRepeatIntervalInMins"

        fun buildConstraints(): Constraints {
            return Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
        }

        /**
         * Returns KEEP only when all three values match the saved ones. Example: saved 15, 30, 60
         * and config 15, 30, 120 gives REPLACE. On the first run nothing is saved and each read
         * yields -1, so any config that is not all -1 gives REPLACE.
         */
        fun updateRecurringPolicy(job: MAVisorConfig.RecurringTimeJob): ExistingPeriodicWorkPolicy {
            val configDelayLowerBound = job.delayLowerBoundInMins
            val configDelayUpperBound = job.delayUpperBoundInMins
            val configRepeatInterval = job.repeatIntervalInMins

            var updatePolicyTo = ExistingPeriodicWorkPolicy.KEEP

            // -1 is the default returned for a key that has never been written.
            val prevDelayLowerBound = SharedPreferenceHelper.getInt(-1, MYNTRA_JOB_SCHEDULER_SHARED_PREFS, DELAY_LOWER_BOUND)
            val prevDelayUpperBound = SharedPreferenceHelper.getInt(-1, MYNTRA_JOB_SCHEDULER_SHARED_PREFS, DELAY_UPPER_BOUND)
            val prevRepeatInterval = SharedPreferenceHelper.getInt(-1, MYNTRA_JOB_SCHEDULER_SHARED_PREFS, REPEAT_INTERVAL)

            if (configDelayLowerBound != prevDelayLowerBound || configDelayUpperBound != prevDelayUpperBound || configRepeatInterval != prevRepeatInterval) {
                // The new values are saved inside this call, so a second call with the same config
                // returns KEEP. Call it once per scheduling and use the policy it returns.
                updatePolicyTo = ExistingPeriodicWorkPolicy.REPLACE

                // Store the latest values to SharedPrefs
                SharedPreferenceHelper.putInt(MYNTRA_JOB_SCHEDULER_SHARED_PREFS, DELAY_LOWER_BOUND, configDelayLowerBound, false)
                SharedPreferenceHelper.putInt(MYNTRA_JOB_SCHEDULER_SHARED_PREFS, DELAY_UPPER_BOUND, configDelayUpperBound, false)
                SharedPreferenceHelper.putInt(MYNTRA_JOB_SCHEDULER_SHARED_PREFS, REPEAT_INTERVAL, configRepeatInterval, false)
            }

            return updatePolicyTo
        }
    }

    override fun doWork(): Result {
        L.d("[MAVisorRecurringFlushJob] job started")

        val isExecuted = MAVisorJobExecutor.executeFlushWithTimeout(MAVisorJobExecutor)

        L.d("[MAVisorRecurringFlushJob] job finished")

        return if (isExecuted) {
            MAVisorUtil.logJobEvent("${MA_VISOR_RECURRING_JOB}_success")
            Result.success()
        } else {
            MAVisorUtil.logJobEvent("${MA_VISOR_RECURRING_JOB}_failure")
            Result.failure()
        }
    }
}
