/*
 * Appends a measurement built from a finished Metric to the shared Metrics batch. Once the batch
 * holds ten or more entries, it detaches the batch and passes it to MetricsService to send. The
 * method is synchronized on the class, so concurrent appends and the take-and-reset step do not
 * interleave.
 */
package com.jalrafen.android.metrics;

import com.jalrafen.android.metrics.model.Measurement;
import com.jalrafen.android.metrics.model.Metrics;
import com.jalrafen.android.metrics.network.MetricsService;
import com.jalrafen.android.misc.L;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

public class StatsCollector {

    public static synchronized void recordMeasurement(Metric metrics, String measurement, String network) {
        Metrics m = Metrics.getInstance();
        Measurement mMeasurement = Measurement.create(metrics, measurement, network);
        if (null == m.metrics) {
            m.metrics = new ArrayList<>();
        }
        m.metrics.add(mMeasurement);
        // Flush once a batch of 10 measurements is collected
        if (!CollectionUtils.isEmpty(m.metrics) && m.metrics.size() >= 10) {
            try {
                // takeInstance clears the shared batch before sending starts, so the next call
                // starts a fresh list even if sending throws.
                MetricsService.sendMetrics(Metrics.takeInstance());
            } catch (Exception e) {
                L.logError(e.getMessage());
            }
        }
    }
}
