/*
 * Adapts ApiCallback to a WebView permission request. It keeps the activity and the pending
 * PermissionRequest, and forwards the result with them to MYNWebViewPermissionHandler.
 */
package com.jalrafen.android.react.nativemodules.MYNWebView;

import android.webkit.PermissionRequest;

import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.retail.sdk.ApiCallback;
import com.jalrafen.retail.sdk.base.PermissionsActivityBridge;

public final class PermissionRequestCallback implements ApiCallback {
    public final ReactActivity activity;
    public final PermissionRequest request;

    public PermissionRequestCallback(ReactActivity activity, PermissionRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onResult(Object result) {
        // Expects a PermissionResult; any other result type makes this cast throw.
        onPermissionResult((PermissionsActivityBridge.PermissionResult) result);
    }

    @Override
    public void onPermissionResult(PermissionsActivityBridge.PermissionResult permissionResult) {
        MYNWebViewPermissionHandler.handlePermissionResult(this.activity, this.request, permissionResult);
    }
}
