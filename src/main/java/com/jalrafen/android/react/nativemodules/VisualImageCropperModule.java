/*
 * Launches VisualSearchCropperActivity from JavaScript with an image URI and an optional starting
 * crop rectangle. It uses request code 1002, so the result returns to the current activity's
 * onActivityResult.
 */
package com.jalrafen.android.react.nativemodules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.activities.VisualSearchCropperActivity;

import org.apache.commons.lang3.StringUtils;

@ReactModule(name = "VisualImageCropperModule")
public class VisualImageCropperModule extends ReactContextBaseJavaModule {

  public VisualImageCropperModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "VisualImageCropperModule";
  }

  @ReactMethod
  public void openCropperActivity(String imageUri, String cropBounds) {

    Activity context = getCurrentActivity();

    if (context == null) {
      return;
    }
    // The string goes through Uri.parse and back, and the Uri put in the extra is parsed again
    // from that result.
    imageUri = Uri.parse(imageUri).toString();
    Intent cropActivity = new Intent(context, VisualSearchCropperActivity.class);
    cropActivity.putExtra("image_uri", Uri.parse(imageUri));
    // Crop bounds arrive as "left,top,right,bottom"
    if (StringUtils.isNotEmpty(cropBounds)) {
      String bounds[] = cropBounds.split(",");
      // Bounds without exactly four parts are ignored, and the cropper opens with no preset
      // rectangle; "10,20,110,220" gives Rect(10,20,110,220), an area 100 wide and 200 high. A
      // non-numeric part makes Integer.parseInt throw NumberFormatException.
      if (bounds.length == 4) {
        Rect rect = new Rect(Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1]),
                Integer.parseInt(bounds[2]), Integer.parseInt(bounds[3]));
        cropActivity.putExtra("bitmap_crop_rect", rect);
      }
    }
    context.startActivityForResult(cropActivity, 1002);
  }

}
