/*
 * Converts Google Fit read responses into Steps rows that hold step-count increases, and keeps the
 * last processed data point and its end time in shared preferences so the next call picks up from
 * there. extractSteps seeds itself with the saved point. It passes each response's buckets, or its
 * plain data sets when it has no buckets, through collectSteps, carrying the running last point
 * from one call to the next. Afterwards it saves that final point as JSON and its end time as a
 * date.
 */
package com.jalrafen.map.source.googlefit;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.gson.Gson;
import com.jalrafen.map.FitnessManager;
import com.jalrafen.map.database.tables.Steps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoogleStepsAdapter {


    private static final String LAST_SAVED_GOOGLE_DATAPOINT = "last_saved_google_data_point";
    private static final String LAST_SAVED_GOOGLE_DATAPOINT_DATE = "last_saved_google_data_point_date";
    private static final String TAG = "GoogleStepsAdapter";

    private final SharedPreferences mPrefs;

    GoogleStepsAdapter(final Context context) {
        // Both preference keys of this class are stored in this private preferences file.
        mPrefs = context.getSharedPreferences("map_shared_prefs", Context.MODE_PRIVATE);
    }

    public final List<Steps> extractSteps(List<DataReadResponse> dataReadResponseList) {
        List<Steps> stepsList = new ArrayList<>();
        // Starting from the point saved by the previous call lets the first point of this batch be
        // compared with it. A point with the same start time then yields only its increase. With
        // nothing saved, Gson returns null for the null string.
        DataPoint lastDataPoint = getLastSavedDataPoint();

        for (DataReadResponse dataReadResult : dataReadResponseList) {
            List<Bucket> buckets = dataReadResult.getBuckets();
            List<DataSet> dataSets = dataReadResult.getDataSets();

            // Buckets take precedence: a response's top-level data sets are read only when it has
            // no buckets.
            if (buckets.size() > 0) {
                for (Bucket bucket : dataReadResult.getBuckets()) {
                    lastDataPoint = collectSteps(bucket.getDataSets(), stepsList, lastDataPoint);
                }
            } else if (dataSets.size() > 0) {
                lastDataPoint = collectSteps(dataSets, stepsList, lastDataPoint);
            }
        }

        // The date is written only when a point exists. The JSON below is written either way, so a
        // null point is saved as Gson's serialization of null.
        if (lastDataPoint != null) {
            Date date = new Date(lastDataPoint.getEndTime(TimeUnit.MILLISECONDS));
            setLastSavedDate(date);
        }

        final Gson gson = FitnessManager.getGson();
        mPrefs.edit().putString(LAST_SAVED_GOOGLE_DATAPOINT, gson.toJson(lastDataPoint)).apply();

        return stepsList;
    }

    public final DataPoint getLastSavedDataPoint() {
        final Gson gson = FitnessManager.getGson();
        final String lastDataPointStr = mPrefs.getString(LAST_SAVED_GOOGLE_DATAPOINT, null);
        return gson.fromJson(lastDataPointStr, DataPoint.class);
    }

    public final Date getLastSavedDate() {
        final String lastSavedDateStr = mPrefs.getString(LAST_SAVED_GOOGLE_DATAPOINT_DATE, null);
        // The literal text "null" counts as absent, just like a missing key.
        if (lastSavedDateStr == null || lastSavedDateStr.equals("null")) return null;
        // The value is stored as epoch milliseconds in text form, so "60000" gives one minute past
        // the epoch.
        return new Date(Long.parseLong(lastSavedDateStr));
    }

    public final void setLastSavedDate(Date date) {
        mPrefs.edit().putString(LAST_SAVED_GOOGLE_DATAPOINT_DATE, String.valueOf(date.getTime())).apply();
    }

    /**
     * Example: point A (start 0 s, end 60 s, 100 steps) then point B (start 0 s, end 120 s, 130
     * steps) gives an entry of 30 steps from 60 to 120. If B held 80 steps instead, the count
     * dropped, and the entry is 80 steps from 0 to 120. Returns the last point seen, or the input
     * point if there were no points.
     */
    private static DataPoint collectSteps(List<DataSet> dataSets, List<Steps> stepsList, DataPoint lastDataPoint) {
        for (DataSet dataSet : dataSets) {
            List<DataPoint> dataPoints = Collections.unmodifiableList(dataSet.getDataPoints());
            for (DataPoint dataPoint : dataPoints) {
                // only a point sharing its start time with the previous point yields an entry,
                // holding the steps added since that point (or all of them if the count dropped)
                if (lastDataPoint != null && dataPoint.getStartTime(TimeUnit.MILLISECONDS) == lastDataPoint.getStartTime(TimeUnit.MILLISECONDS)) {
                    final int value = getStepCount(dataPoint) - getStepCount(lastDataPoint);
                    // An unchanged count makes no entry, but the point still becomes the baseline.
                    if (value == 0) {
                        lastDataPoint = dataPoint;
                        continue;
                    }
                    String fromTime;
                    int stepCount = value;
                    if (value < 0) {
                        stepCount = getStepCount(dataPoint);
                        // Times are cut down to whole seconds by integer division of the
                        // milliseconds.
                        fromTime = String.valueOf(dataPoint.getStartTime(TimeUnit.MILLISECONDS) / 1000);
                    } else {
                        fromTime = String.valueOf(lastDataPoint.getEndTime(TimeUnit.MILLISECONDS) / 1000);
                    }
                    final Steps steps = new Steps();
                    steps.fromTime = fromTime;
                    steps.steps = stepCount;
                    // This is the same source id that SyncManager sends as sourceIdentifier.
                    steps.sourceId = 1;
                    steps.toTime = String.valueOf(dataPoint.getEndTime(TimeUnit.MILLISECONDS) / 1000);
                    stepsList.add(steps);
                }
                // A point with a new start time makes no entry, but it becomes the baseline for
                // the points that follow.
                lastDataPoint = dataPoint;
            }
        }
        return lastDataPoint;
    }

    private static int getStepCount(DataPoint dataPoint) {
        // Returns 0 when the data type has no steps field, so such a point counts as zero steps.
        for (Field field : dataPoint.getDataType().getFields()) {
            if (Field.FIELD_STEPS.equals(field)) {
                return dataPoint.getValue(field).asInt();
            }
        }
        return 0;
    }
}
