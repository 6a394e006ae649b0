/*
 * Holds a client id, an API endpoint and a search sampling rate for one tool configurator. Both
 * string getters throw MynacoException when their value is null or empty, so callers must call
 * setApiEndPoint and setDefaultClientId before reading either value.
 */
package com.jalrafen.mynaco.config;

import android.text.TextUtils;

import com.jalrafen.mynaco.exceptions.MynacoException;

public class MAToolConfigurator extends AToolConfigurator {

    private String clientId;

    private String apiEndPoint;

    private int searchSamplingRate;

    public final String getApiEndPoint() throws MynacoException {
        if (TextUtils.isEmpty(this.apiEndPoint)) {
            throw new MynacoException("Madlytics API Endpoint is null .");
        }
        return this.apiEndPoint;
    }

    public final String getClientId() throws MynacoException {
        if (TextUtils.isEmpty(this.clientId)) {
            throw new MynacoException("Madlytics client id is null .");
        }
        return clientId;
    }

    public final void setDefaultClientId() {
        this.clientId = "YOUR_MADLYTICS_CLIENT_ID";
    }

    public final void setApiEndPoint(String apiEndPoint) {
        this.apiEndPoint = apiEndPoint;
    }

    /**
     * The rate is stored without any range check, and no getter in this class reads it.
     */
    public final void setSearchSamplingRate(int samplingRate) {
        this.searchSamplingRate = samplingRate;
    }
}
