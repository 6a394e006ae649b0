package com.jalrafen.mynaco.config;

import android.content.Context;
import android.util.Log;

import com.jalrafen.android.commons.utils.logging.LoggerFactory;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;

/**
 * Holds one process-wide JobManager, built lazily on first use and shared by every caller.
 */
public class MynacoJobConfigurator {

	// used to identity this job manager
	private static final String JOB_MANAGER_ID = "Mynaco";

	// maximum consumer threads
	private static final int K_MAX_CONSUMER_COUNT = 3;

	// minimum consumer threads
	private static final int K_MIN_CONSUMER_COUNT = 1;

	// min number of jobs to keep per consumer
	private static final int K_LOAD_FACTOR = 3;

	// seconds to wait for job arrival
	private static final int K_CONSUMER_KEEP_ALIVE_TIME = 2 * 60;

	/**
	 * Stays null until a JobManager has been built; if building fails it stays null, so the next
	 * call tries again.
	 */
	private static volatile JobManager jobManager = null;

	/**
	 * Builds the queue configuration and the manager. Returns null instead of throwing if the
	 * JobManager constructor fails.
	 */
	private static JobManager configureJobManager(Context ctx) {

		Configuration configuration = new Configuration.Builder(ctx)
				.customLogger(new CustomLogger() {
					private static final String TAG = "JOBS";

					public boolean isDebugEnabled() {
						// Debug output is off, so d() is not expected to be called in normal runs.
						return false;
					}

					public void d(String text, Object... args) {
						Log.d(TAG, String.format(text, args));
					}

					// Errors that carry a throwable go to both the shared non-fatal logger and
					// logcat.
					public void e(Throwable t, String text, Object... args) {
						LoggerFactory.getSharedLogger().nonFatal(t, String.format(text, args));
						Log.e(TAG, String.format(text, args), t);
					}

					public void e(String text, Object... args) {
						Log.e(TAG, String.format(text, args));
					}
				})
				.id(JOB_MANAGER_ID)
				.minConsumerCount(K_MIN_CONSUMER_COUNT)//always keep at least one consumer alive
				.maxConsumerCount(K_MAX_CONSUMER_COUNT)//up to 3 consumers at a time
				.loadFactor(K_LOAD_FACTOR)//3 jobs per consumer
				.consumerKeepAlive(K_CONSUMER_KEEP_ALIVE_TIME)//wait 2 minute
				.build();

		JobManager jobManager = null;
		// A failure here is only reported as non-fatal, so callers must handle a null manager.
		try {
			jobManager = new JobManager(ctx, configuration);
		} catch (Exception e) {
			LoggerFactory.getSharedLogger().nonFatal(e);
		}

		return jobManager;
	}

	/**
	 * Calls init on each request while the manager is still null, so a failed build is retried
	 * here.
	 */
	public static JobManager getJobManager(Context ctx) {
		if (jobManager == null) {
			init(ctx);
		}

		return jobManager;
	}

	public static synchronized void init(Context ctx) {
		// Checked again here so that calling init directly never replaces an existing manager.
		if(jobManager == null) {
			jobManager = configureJobManager(ctx);
		}
	}
}
