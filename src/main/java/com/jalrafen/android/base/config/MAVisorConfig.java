package com.jalrafen.android.base.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "maVisor" block of the config: whether analytics events also go through Visor, which
 * screens do, how Visor batches, flushes, backs off and purges, and when the flush jobs run.
 * Off until the config turns it on.
 */
public class MAVisorConfig {

    public boolean enabled = false;
    /**
     * When true every event goes to Visor, whatever whitelistedEventScreen holds.
     */
    public boolean overrideWhitelist = false;
    public List<String> whitelistedEventScreen = new ArrayList<>();
    public boolean crmEventsEnabled = false;
    public boolean p0EventsEnabled = false;
    public List<String> p0EventNames = new ArrayList<>();
    /**
     * Free space (MB) at or below which events are not persisted; -1 never skips.
     */
    public long skipPersistenceLimitMB = -1;
    public List<PriorityBatchConfig> priorityBatchConfig = null;
    public FlushConfig flushConfig = new FlushConfig();
    public PurgeThresholds purgeThresholds = new PurgeThresholds();
    public BackOffPolicy backOffPolicy = new BackOffPolicy();
    public FirebaseLogging firebaseLogging = new FirebaseLogging();
    public RecurringTimeJob oneTimeFlushJob = new RecurringTimeJob();
    public RecurringTimeJob recurringTimeJob = new RecurringTimeJob();

    public static class PriorityBatchConfig {
        public int priority;
        public int batchCount;
    }

    public static class FlushConfig {
        public int batchCount = 50;
        public int failureRetryCount = 3;
        public int failedCountThresholdForPurge = 5;
    }

    public static class PurgeThresholds {
        public boolean enabled = false;
        public long lowSpaceLimitMB = 100;
        public long lowSpaceMaxRows = 1000;
        public long defaultMaxRows = 10000;
    }

    public static class BackOffPolicy {
        /**
         * Seconds to wait before each retry, in order.
         */
        public List<Integer> backOffIntervals = Arrays.asList(1, 2, 4, 8, 16);
        public float lowerJitter = 0.1f;
        public float upperJitter = 0.2f;
    }

    public static class FirebaseLogging {
        public boolean enabledForHelperActions = false;
        public boolean enabledForJobs = false;
    }

    /**
     * Timing of a flush job; the one-time job ignores repeatIntervalInMins.
     */
    public static class RecurringTimeJob {
        public boolean enabled = false;
        public int delayLowerBoundInMins = 5;
        public int delayUpperBoundInMins = 10;
        public int repeatIntervalInMins = 60;
    }
}
