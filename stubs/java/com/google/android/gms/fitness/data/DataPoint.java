/*
 * Stand-in for com.google.android.gms.fitness.data.DataPoint of Google Fit (play-services-fitness),
 * which the registry does not serve: the values of a data type's fields over a time interval.
 */
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private DataType dataType;
    private long startTimeNanos;
    private long endTimeNanos;
    private Map<String, Value> values = new HashMap<>();

    public DataType getDataType() {
        return dataType;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startTimeNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endTimeNanos, TimeUnit.NANOSECONDS);
    }

    public Value getValue(Field field) {
        Value value = values.get(field.getName());
        if (value == null) {
            value = new Value();
            values.put(field.getName(), value);
        }
        return value;
    }
}
