package com.jalrafen.android.utils.apiexpeditor;

/**
 * Receives the status and response for a finished expedited key.
 */
public interface APIExpeditorCallback {
    void onExpeditedResult(String key, String status, APIExpeditedResponse response);
} // Expeditor will have a callback to return the result
