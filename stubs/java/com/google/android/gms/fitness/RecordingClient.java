/*
 * Stand-in for com.google.android.gms.fitness.RecordingClient of Google Fit (play-services-fitness),
 * which the registry does not serve. No Fit service is present: there are no subscriptions, and
 * subscribing fails as not connected.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class RecordingClient {

    public Task<List<Subscription>> listSubscriptions(DataType dataType) {
        return Tasks.forResult(Collections.<Subscription>emptyList());
    }

    public Task<Void> subscribe(DataType dataType) {
        return Tasks.forException(Fitness.notConnected());
    }
}
