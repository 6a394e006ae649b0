/*
 * Ties a prepared OkHttp request to the key its result is stored under, and says whether its
 * network time becomes a launch metric.
 */
package com.jalrafen.android.utils.apiexpeditor;

import okhttp3.Request;

public final class ExpeditedRequest {
    public final Request request;
    public final String key;
    public boolean collectMetrics = false;

    public ExpeditedRequest(String key, Request request,boolean collectMetrics) {
        this.request = request;
        this.key = key;
        this.collectMetrics = collectMetrics;
    }

}
