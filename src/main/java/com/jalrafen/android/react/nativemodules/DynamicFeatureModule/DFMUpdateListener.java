package com.jalrafen.android.react.nativemodules.DynamicFeatureModule;

/**
 * Listener for dynamic feature module install sessions.
 * This will notify events on the change in state of the session
 */
public interface DFMUpdateListener {

    /**
     * Invoked when download progress is changed
     *
     * @param moduleName         Current Downloading module whose download percentage changed
     * @param downloadedBytes    currently downloaded bytes
     * @param totalBytesToDownload total bytes that need to be downloaded
     */
    void onDownloading(String moduleName, int downloadedBytes, int totalBytesToDownload);

    /**
     * called when Total bytes to download are downloaded
     *
     * @param moduleName The downloaded dynamic feature module
     */
    void onDownloaded(String moduleName);

    /**
     * called when a dynamic module is cancelled
     *
     * @param moduleName The dynamic feature module
     */
    void onCancelled(String moduleName);

    /**
     * called when a dynamic module session request failed
     *
     * @param moduleName The dynamic feature module
     * @param errorCode  failure error code, refer {@link SplitInstallErrorCode}
     */
    void onRequestFailed(String moduleName, int errorCode);

    /**
     * called when a dynamic module session request success
     *
     * @param moduleName The dynamic feature module
     */
    void onRequestSuccess(String moduleName);

    /**
     * called when a dynamic module is installed
     *
     * @param moduleName The dynamic feature module
     */
    void onInstalled(String moduleName);
}
