/*
 * Stand-in for com.google.android.gms.fitness.SensorsClient of Google Fit (play-services-fitness),
 * which the registry does not serve. No Fit service is present, so no data source is found.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class SensorsClient {

    public Task<List<DataSource>> findDataSources(DataSourcesRequest request) {
        return Tasks.forResult(Collections.<DataSource>emptyList());
    }
}
