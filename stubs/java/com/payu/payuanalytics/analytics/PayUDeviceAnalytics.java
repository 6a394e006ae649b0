/*
 * Stand-in for PayU's device analytics (see README): device details logged like any analytics line.
 */
package com.payu.payuanalytics.analytics;

import android.content.Context;

public class PayUDeviceAnalytics extends PayUAnalytics {
    public PayUDeviceAnalytics(Context context, String name) {
        super(context, name);
    }
}
