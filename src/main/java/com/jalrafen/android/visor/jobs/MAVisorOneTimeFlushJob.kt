/*
 * WorkManager worker that runs one event flush and reports how it went. doWork blocks on
 * MAVisorJobExecutor.executeFlushWithTimeout and logs a success or failure job event through
 * MAVisorUtil. It then maps the outcome to Result.success or Result.failure. buildConstraints
 * supplies the constraints for enqueuing this worker.
 */
package com.jalrafen.android.visor.jobs

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.jalrafen.android.misc.L
import com.jalrafen.android.visor.MAVisorUtil

class MAVisorOneTimeFlushJob(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    companion object {
        private const val MA_VISOR_ONE_TIME_JOB = "wm_ma_visor_one_time_job"

        /**
         * WorkManager holds the job until the battery is not low and a network connection is up.
         */
        fun buildConstraints(): Constraints {
            return Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
        }
    }

    override fun doWork(): Result {
        L.d("[MAVisorOneTimeFlushJob] job started")

        val isExecuted = MAVisorJobExecutor.executeFlushWithTimeout(MAVisorJobExecutor)

        L.d("[MAVisorOneTimeFlushJob] job finished")

        return if (isExecuted) {
            MAVisorUtil.logJobEvent("${MA_VISOR_ONE_TIME_JOB}_success")
            Result.success()
        } else {
            MAVisorUtil.logJobEvent("${MA_VISOR_ONE_TIME_JOB}_failure")
            // Result.failure tells WorkManager not to retry this run; a flush that timed out also
            // ends here.
            Result.failure()
        }
    }
}
