/*
 * Builds a permission result from the arrays that a permission request returns, adding one status
 * per permission in array order.
 */
package com.jalrafen.android.activities;

import android.content.pm.PackageManager;
import android.os.Build;

import com.jalrafen.retail.sdk.base.PermissionsActivityBridge;

class PermissionsActivity$3 extends PermissionsActivityBridge.PermissionResult {

    public final String[] val$permissions;

    public final int[] val$grantResults;

    public final PermissionsActivity val$this;

    public PermissionsActivity$3(PermissionsActivity activity, String[] permissions, int[] grantResults) {
        super();
        this.val$this = activity;
        this.val$permissions = permissions;
        this.val$grantResults = grantResults;
        // grantResults is read at the same index, so it must be at least as long as permissions,
        // or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < this.val$permissions.length; i++) {
            String permission = this.val$permissions[i];
            PermissionsActivity host = this.val$this;
            int grantResult = this.val$grantResults[i];

            // 0 = granted, -1 = denied (rationale can be shown), -2 = denied permanently
            int status;
            if (Build.VERSION.SDK_INT >= 23) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    status = GRANTED;
                } else if (host.shouldShowRequestPermissionRationale(permission)) {
                    status = DENIED;
                } else {
                    status = NEVER_SHOW;
                }
            } else {
                // Below API 23, every permission is recorded as granted, whatever its grant
                // result.
                status = GRANTED;
            }
            addResult(status, permission);
        }
    }
}
