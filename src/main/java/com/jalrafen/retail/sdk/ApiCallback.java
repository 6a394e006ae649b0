package com.jalrafen.retail.sdk;

import com.jalrafen.retail.sdk.base.PermissionsActivityBridge;

/**
 * Receives the result of a permission request made through PermissionsActivityBridge.
 */
public interface ApiCallback<T> {
    void onPermissionResult(PermissionsActivityBridge.PermissionResult permissionResult);
}
