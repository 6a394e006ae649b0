/*
 * Pairs a status of FINISHED, INPROGRESS or NA with the stored response, which getExpeditedInfo
 * sets only for FINISHED; neither field changes after construction.
 */
package com.jalrafen.android.utils.apiexpeditor;

public class ExpeditedInfo {
    private String status;
    private APIExpeditedResponse response;

    public ExpeditedInfo(String status, APIExpeditedResponse response) {
        this.status = status;
        this.response = response;
    }

    public final APIExpeditedResponse getResponse() {
        return this.response;
    }
    public final String getStatus() {
        return this.status;
    }
}
