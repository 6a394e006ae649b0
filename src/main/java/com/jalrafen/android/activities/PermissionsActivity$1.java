/*
 * PermissionResult subclass with a no-argument constructor and no members of its own.
 */
package com.jalrafen.android.activities;

import com.jalrafen.retail.sdk.base.PermissionsActivityBridge;

class PermissionsActivity$1 extends PermissionsActivityBridge.PermissionResult {

    public PermissionsActivity$1() {
    }
}
