/*
 * Stand-in for com.google.android.gms.fitness.ConfigClient of Google Fit (play-services-fitness),
 * which the registry does not serve. No Fit service is present, so disabling Fit fails as not
 * connected.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigClient {

    public Task<Void> disableFit() {
        return Tasks.forException(Fitness.notConnected());
    }
}
