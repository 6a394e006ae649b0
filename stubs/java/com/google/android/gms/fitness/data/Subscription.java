/*
 * Stand-in for com.google.android.gms.fitness.data.Subscription of Google Fit (play-services-fitness),
 * which the registry does not serve: a recording subscription for a data type.
 */
package com.google.android.gms.fitness.data;

public class Subscription {

    private DataType dataType;

    public DataType getDataType() {
        return dataType;
    }
}
