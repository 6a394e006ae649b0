/*
 * Stand-in for com.google.android.gms.fitness.HistoryClient of Google Fit (play-services-fitness),
 * which the registry does not serve. No Fit service is present, so a history read holds no data.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HistoryClient {

    public Task<DataReadResponse> readData(DataReadRequest request) {
        return Tasks.forResult(new DataReadResponse());
    }
}
