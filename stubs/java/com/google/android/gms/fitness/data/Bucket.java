/*
 * Stand-in for com.google.android.gms.fitness.data.Bucket of Google Fit (play-services-fitness),
 * which the registry does not serve: the data sets of one time bucket of an aggregated read.
 */
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public class Bucket {

    private final List<DataSet> dataSets = new ArrayList<>();

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
