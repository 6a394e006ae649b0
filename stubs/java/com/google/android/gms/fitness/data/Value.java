/*
 * Stand-in for com.google.android.gms.fitness.data.Value of Google Fit (play-services-fitness),
 * which the registry does not serve: the value of one field of a data point.
 */
package com.google.android.gms.fitness.data;

public final class Value {

    private int intValue;

    public int asInt() {
        return intValue;
    }

    public void setInt(int value) {
        intValue = value;
    }
}
