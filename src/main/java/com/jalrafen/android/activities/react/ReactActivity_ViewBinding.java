/*
 * ButterKnife binding for ReactActivity's splash views: the constructor looks up five views under
 * the given root and stores them in the activity's fields, and unbind clears those fields once.
 */
package com.jalrafen.android.activities.react;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrafen.android.R;

public class ReactActivity_ViewBinding implements Unbinder {
  private ReactActivity target;

  public ReactActivity_ViewBinding(ReactActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the requested
    // class; the quoted field text names the field in that error.
    target.animationContainer =
        Utils.findRequiredViewAsType(source, R.id.rl_splash_anim_container, "field 'animationContainer'",
            RelativeLayout.class);
    target.animationView =
        Utils.findRequiredViewAsType(source, R.id.splash_animation, "field 'animationView'", LottieAnimationView.class);
    target.bannerSplash =
        Utils.findRequiredViewAsType(source, R.id.iv_banner_splash, "field 'bannerSplash'", ImageView.class);
    target.insiderSplashText =
        Utils.findRequiredViewAsType(source, R.id.insider_splash_text, "field 'insiderSplashText'", TextView.class);
    target.insiderSplashImage =
        Utils.findRequiredViewAsType(source, R.id.insider_splash_image, "field 'insiderSplashImage'", ImageView.class);
  }

  @Override public final void unbind() {
    ReactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail with the exception above
    // instead of running twice.
    this.target = null;

    target.animationContainer = null;
    target.animationView = null;
    target.bannerSplash = null;
    target.insiderSplashText = null;
    target.insiderSplashImage = null;
  }
}
