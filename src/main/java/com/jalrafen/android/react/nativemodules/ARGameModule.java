/*
 * React Native module whose one JS method requests the camera permission. It does so only when the
 * current activity is a ReactActivity, passing request code and type constants from
 * PermissionsActivity; otherwise it does nothing. No result goes back to JS.
 */
package com.jalrafen.android.react.nativemodules;

import android.Manifest;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.activities.react.ReactActivity;

@ReactModule(name = "ARGameModule")
public class ARGameModule extends ReactContextBaseJavaModule {

	public ARGameModule(ReactApplicationContext reactContext){
		super(reactContext);
	}

	@Override
	public String getName() {
		// The JS-visible name is the simple class name, so renaming the class changes it away from
		// the annotation's name.
		return ARGameModule.class.getSimpleName();
	}

	@ReactMethod
	public void fetchPermission(){
		String[] permission = {Manifest.permission.CAMERA};
		if (getCurrentActivity() != null && getCurrentActivity() instanceof ReactActivity) {
			((ReactActivity)getCurrentActivity()).requestPermissionBatch(permission, PermissionsActivity.REQUEST_PERMISSIONS_ARTEES, PermissionsActivity.TYPE_ARTEES);
		}
	}

}
