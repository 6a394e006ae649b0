/*
 * Holds the state of the single module the manager is installing: its name, install session id,
 * byte progress, status and error code. The manager reads back only the name and the session id;
 * the progress and codes are only ever written.
 */
package com.jalrafen.android.react.nativemodules.DynamicFeatureModule;

public class DFMActiveModule {

    /**
     * -1 means no install session has started yet, and cancelModule checks for it before it asks
     * for a session to be cancelled.
     */
    private int sessionId = -1;

    private String moduleName;

    private int bytesDownloaded;

    private int totalBytesToDownload;

    private int statusCode;

    private int errorCode;

    public DFMActiveModule(String moduleName) {
        this.moduleName = moduleName;
    }

    public final String getModuleName() {
        return this.moduleName;
    }

    public final int getSessionId() {
        return this.sessionId;
    }

    public final void setBytesDownloaded(int bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final void setTotalBytesToDownload(int totalBytesToDownload) {
        this.totalBytesToDownload = totalBytesToDownload;
    }
}
