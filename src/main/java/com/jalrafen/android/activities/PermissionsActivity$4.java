/*
 * Permission result whose constructor marks every permission passed in as granted.
 */
package com.jalrafen.android.activities;

import com.jalrafen.retail.sdk.base.PermissionsActivityBridge;

class PermissionsActivity$4 extends PermissionsActivityBridge.PermissionResult {

    public PermissionsActivity$4(String[] permissions) {
        super();
        addAllGranted(permissions);
    }
}
