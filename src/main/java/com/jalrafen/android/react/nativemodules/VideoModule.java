/*
 * Opens YouTubePlayerActivity for a video id sent from JavaScript, and does nothing when no
 * activity is in front.
 */
package com.jalrafen.android.react.nativemodules;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.activities.YouTubePlayerActivity;

@ReactModule(name = "VideoModule")
public class VideoModule extends ReactContextBaseJavaModule {

  public VideoModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void openYoutubePlayer(String videoId) {

    Activity context = getCurrentActivity();

    if (context == null) {
      return;
    }

    Intent videoIntent = new Intent(context, YouTubePlayerActivity.class);
    // The id goes into the VIDEO_ID extra without checks, so a null or empty id is passed on as it
    // is.
    videoIntent.putExtra("VIDEO_ID", videoId);
    context.startActivity(videoIntent);
  }

  @Override
  public String getName() {
    return "VideoModule";
  }
}
