package com.jalrafen.retail.sdk.base;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.jalrafen.retail.sdk.ApiCallback;

import javax.annotation.Nonnull;

/**
 * Base React bridge to provide common methods
 *
 */
public abstract class BaseReactModule extends ReactContextBaseJavaModule {


    /**
     * Current activity as a permission bridge
     *
     * @return the current activity, or null when it is not a PermissionsActivityBridge
     */
    private PermissionsActivityBridge getPermissionActivity() {
        // Returns null both when no activity is attached and when the current activity does not
        // implement PermissionsActivityBridge.
        Activity activity = getCurrentActivity();
        if (activity instanceof PermissionsActivityBridge) {
            return (PermissionsActivityBridge) activity;
        } else {
            return null;
        }
    }

    /**
     * Checks whether Android execution permission is allowed/denied/never_show
     *
     * @param permission Permission string to check
     * @return int
     * <ul><pre>
     * GRANTED == PackageManager.PERMISSION_GRANTED
     * DENIED == PackageManager.PERMISSION_DENIED
     * NEVER_SHOW == -2
     * </pre></ul>
     */
    public int getPermissionState(String permission) {
        PermissionsActivityBridge bridge = getPermissionActivity();
        // Without a bridge no permission can be checked, so every permission reads as DENIED
        // rather than failing.
        if (bridge == null) {
            return PermissionsActivityBridge.PermissionResult.DENIED;
        } else {
            return bridge.getPermissionState(permission);
        }
    }

    /**
     * Request android permission for the given string array of permissions
     *
     * @param permissions String array for android native android permission strings
     * @param callback    Callback while showing Android permission dialog
     */
    public void requestPermissions(@NonNull final String[] permissions,
                                   @NonNull ApiCallback<PermissionsActivityBridge.PermissionResult> callback) {
        // With a bridge, the bridge decides when and on which thread the callback runs; the
        // fallback below calls it at once, on the caller's thread.
        PermissionsActivityBridge bridge = getPermissionActivity();
        if (bridge != null) {
            bridge.requestPermissions(permissions, callback);
        } else {
            // No permission bridge available: report every permission as denied
            callback.onPermissionResult(new PermissionsActivityBridge.PermissionResult() {{
                for (String permission : permissions) {
                    // -1 equals PackageManager.PERMISSION_DENIED, so each entry lands in the
                    // denied list. An empty array adds nothing, and isAllowed() then returns true.
                    addResult(-1, permission);
                }
            }});
        }
    }

    public BaseReactModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }
}
