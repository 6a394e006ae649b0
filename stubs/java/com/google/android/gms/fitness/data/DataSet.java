/*
 * Stand-in for com.google.android.gms.fitness.data.DataSet of Google Fit (play-services-fitness),
 * which the registry does not serve: the data points read from one data source.
 */
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {

    private final List<DataPoint> dataPoints = new ArrayList<>();

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(dataPoints);
    }
}
