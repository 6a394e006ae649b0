/*
 * Holds the current measurement batch as a lazily created process-wide instance; takeInstance
 * hands the batch over and empties the slot for the next getInstance.
 */
package com.jalrafen.android.metrics.model;

import java.util.List;

public class Metrics {
    private static Metrics instance;
    public List<Measurement> metrics;
    private static final int BATCH_SIZE = 10;

    public static Metrics getInstance() {
        if (instance == null) {
            instance = new Metrics();
        }
        return instance;
    }

    public static Metrics takeInstance() {
        Metrics m = instance;
        instance = null;
        return m;
    }

}
