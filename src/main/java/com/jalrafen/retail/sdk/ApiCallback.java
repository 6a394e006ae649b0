package com.jalrafen.retail.sdk;

import com.jalrafen.retail.sdk.base.PermissionsActivityBridge;

/**
 * Generic result callback (e.g. ApiCallback<Boolean> for a connect/sync result). A permission
 * request made through PermissionsActivityBridge reports through onPermissionResult, which hands
 * the result to onResult.
 */
public interface ApiCallback<T> {
    void onResult(T result);

    @SuppressWarnings("unchecked")
    default void onPermissionResult(PermissionsActivityBridge.PermissionResult permissionResult) {
        onResult((T) permissionResult);
    }
}
