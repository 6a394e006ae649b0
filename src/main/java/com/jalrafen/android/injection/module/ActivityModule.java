package com.jalrafen.android.injection.module;

import android.app.Activity;

/**
 * Module which provides all required dependencies about the Activity.
 */
public class ActivityModule {

  /**
   * Held for activity-scoped provisions.
   */
  private Activity mActivity;

  public ActivityModule(Activity activity) {
    mActivity = activity;
  }
}
