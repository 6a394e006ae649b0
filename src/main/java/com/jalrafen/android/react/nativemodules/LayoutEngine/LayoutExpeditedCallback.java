package com.jalrafen.android.react.nativemodules.LayoutEngine;

import com.jalrafen.android.utils.apiexpeditor.APIExpeditedResponse;
import com.jalrafen.android.utils.apiexpeditor.APIExpeditorCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands an expedited result to the layout engine: a finished, successful response as its JSON
 * body, anything else as an error text.
 */
public abstract class LayoutExpeditedCallback implements APIExpeditorCallback {

    public abstract void onError(String error);

    public abstract void setResponse(JSONObject response);

    @Override
    public void onExpeditedResult(String key, String status, APIExpeditedResponse response) {
        if (!"FINISHED".equalsIgnoreCase(status) || response == null
                || response.status < 200 || response.status >= 300) {
            onError(status);
            return;
        }
        try {
            setResponse(new JSONObject(response.getBody()));
        } catch (JSONException e) {
            onError(e.getMessage());
        }
    }
}
