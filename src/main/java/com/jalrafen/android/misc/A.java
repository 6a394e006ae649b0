/*
 * Reports a finished timing metric off the calling thread. Each report is logged to Answers as a
 * custom event keyed by flow type and network. A sampled subset is also added to the metrics batch
 * through StatsCollector. The network type is read on the caller's thread before the work is
 * posted. The sampling choice is made on the first report and cached in a static flag, so within
 * one process all measurements are batched or none are.
 */
package com.jalrafen.android.misc;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.metrics.Connectivity;
import com.jalrafen.android.metrics.Metric;
import com.jalrafen.android.metrics.StatsCollector;

import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class A {
    public static final String SCREEN_LOAD_TIME = "View Load Time";
    public static final String RESPONSE_TIME = "Response Time";
    /**
     * Null until the first report decides sampling; after that it stays fixed for the life of the
     * process.
     */
    private static Boolean shouldSendEvent;

    public static void reportPerformance(final Metric metric, final String flowType) {
        // Metrics stopped with a null or empty flow type are dropped entirely, neither logged nor
        // batched.
        if (StringUtils.isEmpty(flowType)) {
            return;
        }
        final String network = Connectivity.getNetworkType(MyntraApplication.getInstance());
        MYNSchedulars.getBackgroundScheduler().post(new Runnable() {
            @Override
            public final void run() {
                try {
                    final Answers answers = Answers.getInstance();
                    answers.logCustom(new CustomEvent(metric.name)
                            .putCustomAttribute(flowType.concat(".").concat(network), metric.responseTime));
                    L.logDebug("PERF::" + metric.name + "::" + flowType.concat(".").concat(network) + "::" + metric.responseTime);
                } catch (Exception e) {
                    L.logThrowable(e);
                }
                try {
                    if ("ENV_RELEASE".equalsIgnoreCase("ENV_DEBUG") || "ENV_RELEASE".equalsIgnoreCase("ENV_QA")) {
                        shouldSendEvent = true;
                    }
                    // Decided once per process, sampled by the configured percentage
                    if (shouldSendEvent == null) {
                        shouldSendEvent = false;
                        int sampleRate = Configurator.getInstance().metricsSamplingRate;
                        int randomNum = new Random().nextInt(10000) + 1;
                        // randomNum is uniform over 1 to 10000 and the rate is a percentage scaled
                        // by 100, so a rate of 5 sends when randomNum is at most 500, about 5% of
                        // processes; 100 always sends and 0 never does.
                        if (randomNum <= sampleRate * 100) {
                            shouldSendEvent = true;
                        }
                    }
                    // Each earlier path leaves the flag non-null before it is unboxed here, since
                    // it is set to false before the configuration is read.
                    if (shouldSendEvent) {
                        StatsCollector.recordMeasurement(metric, flowType, network);
                    }
                } catch (Exception e) {
                    // Failures in sampling or batching are logged apart from the Answers block, so
                    // the event already logged is unaffected.
                    L.logError(e.getMessage());
                }

            }
        });
    }
}
