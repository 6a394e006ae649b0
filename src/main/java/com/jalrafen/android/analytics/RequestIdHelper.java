/*
 * Keeps one process-wide request ID in a lazily created singleton. getSharedInstance is just
 * another name for getInstance, and the ID is null until setRequestId is called.
 */
package com.jalrafen.android.analytics;

public class RequestIdHelper {

    private static RequestIdHelper mInstance = null;

    private String requestId;

    public static RequestIdHelper getInstance(){
        if (mInstance == null){
            mInstance = new RequestIdHelper();
        }
        return mInstance;
    }

    public static RequestIdHelper getSharedInstance() {
        return getInstance();
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
