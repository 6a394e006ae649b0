/*
 * Handles two visual-search entry points. onClickVisualSearch records that a search started and
 * shows ImageChooserDialog on a ReactActivity, unless a dialog with its class-name tag is already
 * showing. onClickImageSearch requests camera and storage permissions, then checks what is held at
 * that moment. When a permission is missing and the activity's denied list contains camera or
 * storage, it shows a snackbar with a settings action.
 */
package com.jalrafen.android.react.nativemodules;

import android.Manifest;
import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.fragments.ImageChooserDialog;
import com.jalrafen.android.misc.MiscUtils;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;

import java.util.ArrayList;
import java.util.List;

@ReactModule(name = "VisualSearchModule")
public class VisualSearchModule extends ReactContextBaseJavaModule {

  public VisualSearchModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return VisualSearchModule.class.getSimpleName();
  }

  @ReactMethod
  public void onClickVisualSearch() {
    if (getCurrentActivity() instanceof ReactActivity) {
      ReactActivity activity = (ReactActivity) getCurrentActivity();
      ReactActivity.trackVisualSearchInitiated();
      // The tag lookup keeps a second tap from stacking another dialog on top.
      if (activity.getSupportFragmentManager().findFragmentByTag(ImageChooserDialog.class.getSimpleName())
              == null) {
        new ImageChooserDialog()
                .show(activity.getSupportFragmentManager(), ImageChooserDialog.class.getSimpleName());
      }
    }
  }

  @ReactMethod
  public void onClickImageSearch(String title) {

    Activity activity = getCurrentActivity();

    if (activity == null) {
      return;
    }

    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };

    boolean hasPermission = false;

    // The batch request is sent before the check below, so hasPermission reflects the state at
    // this moment and not the user's answer to this request.
    if (activity instanceof PermissionsActivity) {
      ((PermissionsActivity) activity).requestPermissionBatch(
              permissions, 10,
              1001);
    }

    if (activity instanceof PermissionsActivity) {
      hasPermission = ((PermissionsActivity) activity).hasPermission(permissions[0])
              && ((PermissionsActivity) activity).hasPermission(permissions[1]);
    }

    // Only with both camera and storage permission granted does the image search start.
    if (hasPermission && activity instanceof ReactActivity) {
      ((ReactActivity) activity).showImageChooser();
    } else {
      // Starts empty so that an activity which is not a PermissionsActivity never shows the
      // snackbar.
      List<String> deniedPermissionList = new ArrayList<>();
      if (activity instanceof PermissionsActivity) {
        deniedPermissionList = ((PermissionsActivity) activity).getPermDeniedPermissions();
      }
      String settingsString = activity.getString(R.string.settings);
      // The snackbar action asks the activity to open settings through onOpenSettingsRequested.
      ActionClickListener onActionClickListener = new ActionClickListener() {
        @Override
        public void onActionClicked(Snackbar snackbar) {
          if (activity instanceof PermissionsActivity) {
            ((ReactActivity) activity).onOpenSettingsRequested();
          }
        }
      };
      // Nothing is shown when the permissions are merely ungranted; the snackbar appears only when
      // either one is in the denied list.
      if (deniedPermissionList.contains(Manifest.permission.CAMERA) || deniedPermissionList
              .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        MiscUtils.showActionSnackbar(activity, activity.getString(R.string.permission_msg),
                settingsString, R.color.ultra_dark_95,
                onActionClickListener, Snackbar.SnackbarDuration.LENGTH_LONG);
      }
    }
  }
}
