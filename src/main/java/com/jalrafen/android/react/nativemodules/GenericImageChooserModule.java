/*
 * Opens an image-chooser dialog on the current React screen when JavaScript asks for one, passing
 * along whether several images may be picked. Nothing happens unless the foreground activity is a
 * ReactActivity that is not finishing. A lookup by fragment tag keeps a second dialog from opening
 * on top of one already shown.
 */
package com.jalrafen.android.react.nativemodules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.fragments.ImageChooserDialog;

@ReactModule(name = GenericImageChooserModule.NAME)
public class GenericImageChooserModule extends ReactContextBaseJavaModule {

  public static final String NAME = "GenericImageChooserModule";

  public GenericImageChooserModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  /**
   * Called from JavaScript. A repeat call while the dialog is still attached finds it by tag and
   * returns without opening another.
   */
  @ReactMethod
  public void onClickImageSelection(Boolean allowMultipleImageSelection) {
    Activity currentActivity = getCurrentActivity();
    if (currentActivity instanceof ReactActivity && !currentActivity.isFinishing()) {
      ReactActivity reactActivity = (ReactActivity) currentActivity;
      FragmentManager fragmentManager = reactActivity.getSupportFragmentManager();
      // The show call below uses this same tag. Changing one tag without the other would stop the
      // duplicate check from ever finding the open dialog.
      Fragment fragment = fragmentManager.findFragmentByTag("ImageChooserDialog");
      if (fragment == null) {
        fragment = new ImageChooserDialog();
        Bundle bundle = new Bundle();
        // The dialog reads both arguments; the second one marks the request as a generic image
        // selection.
        bundle.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, allowMultipleImageSelection);
        bundle.putBoolean("genericImageSelection", true);
        fragment.setArguments(bundle);
        ((ImageChooserDialog) fragment).show(
                reactActivity.getSupportFragmentManager(),
                "ImageChooserDialog");
      }
    }
  }
}
