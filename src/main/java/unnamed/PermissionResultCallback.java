/*
 * Permission result callback that routes the result to one of two native modules. The type code
 * sets which type the target object must have.
 */
package unnamed;

import com.facebook.react.bridge.Promise;
import com.jalrafen.android.react.nativemodules.GenericNativeModule;
import com.jalrafen.android.react.nativemodules.NewVoiceSearchModule;
import com.jalrafen.retail.sdk.ApiCallback;
import com.jalrafen.retail.sdk.base.PermissionsActivityBridge;

public final class PermissionResultCallback implements ApiCallback {
    public final int type;
    public final Object target;

    public PermissionResultCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onPermissionResult(PermissionsActivityBridge.PermissionResult permissionResult) {
        // Type 0 needs a Promise target and goes to GenericNativeModule; any other type needs a
        // NewVoiceSearchModule target. A mismatched target throws ClassCastException.
        switch (this.type) {
            default: {
                NewVoiceSearchModule.handlePermissionResult((NewVoiceSearchModule)this.target, permissionResult);
                break;
            }
            case 0: {
                GenericNativeModule.handlePermissionResult((Promise)this.target, permissionResult);
            }
        }
    }
}
