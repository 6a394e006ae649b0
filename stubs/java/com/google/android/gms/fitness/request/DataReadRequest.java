/*
 * Stand-in for com.google.android.gms.fitness.request.DataReadRequest of Google Fit
 * (play-services-fitness), which the registry does not serve: a history read of detailed data
 * from given sources over a time range.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataReadRequest {

    private final List<DataSource> dataSources;
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final boolean serverQueriesEnabled;

    private DataReadRequest(Builder builder) {
        dataSources = Collections.unmodifiableList(new ArrayList<>(builder.dataSources));
        startTimeMillis = builder.startTimeMillis;
        endTimeMillis = builder.endTimeMillis;
        serverQueriesEnabled = builder.serverQueriesEnabled;
    }

    public List<DataSource> getDataSources() {
        return dataSources;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    public boolean areServerQueriesEnabled() {
        return serverQueriesEnabled;
    }

    /**
     * Unlike the library's builder, which can also read by data type and aggregate into time or
     * activity buckets, this one only collects detailed data sources, so build() checks just the
     * sources and the time range.
     */
    public static class Builder {
        private final List<DataSource> dataSources = new ArrayList<>();
        private long startTimeMillis;
        private long endTimeMillis;
        private boolean serverQueriesEnabled;

        public Builder read(DataSource dataSource) {
            if (dataSource == null) {
                throw new NullPointerException("Attempting to add a null data source");
            }
            if (!dataSources.contains(dataSource)) {
                dataSources.add(dataSource);
            }
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            startTimeMillis = timeUnit.toMillis(start);
            endTimeMillis = timeUnit.toMillis(end);
            return this;
        }

        public Builder enableServerQueries() {
            serverQueriesEnabled = true;
            return this;
        }

        public DataReadRequest build() {
            if (dataSources.isEmpty()) {
                throw new IllegalStateException("Must add at least one data source (aggregated or detailed)");
            }
            if (startTimeMillis <= 0L) {
                throw new IllegalStateException("Invalid start time: " + startTimeMillis);
            }
            if (endTimeMillis <= 0L || endTimeMillis <= startTimeMillis) {
                throw new IllegalStateException("Invalid end time: " + endTimeMillis);
            }
            return new DataReadRequest(this);
        }
    }
}
