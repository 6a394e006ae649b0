/*
 * Connects ShotNudgeActivity's annotated view fields and click handlers to its layout. Binding
 * looks up each required view by id, casts it to the field's type, and attaches debouncing click
 * listeners that call onClickCamera and onClickGallery. The two clicked views are kept so unbind
 * can detach their listeners. unbind then clears the fields and can run only once; a second call
 * throws IllegalStateException.
 */
package com.jalrafen.android.shots.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class ShotNudgeActivity$$ViewBinder<T extends ShotNudgeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ShotNudgeActivity> implements Unbinder {
    protected T target;

    /**
     * These hold the camera and gallery button views only so unbind can remove their listeners.
     * The gallery button has no field on the activity.
     */
    private View view2131689916;
    private View view2131689919;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.shotsCreateDesc = finder.findRequiredViewAsType(source, R.id.shotsCreateDesc, "field 'shotsCreateDesc'", TypefaceTextView.class);
      target.shotsCreateImage = finder.findRequiredViewAsType(source, R.id.shotsCreateImage, "field 'shotsCreateImage'", MYNDraweeView.class);
      // The camera button backs both a field and a click method, so it is found once and reused
      // for both. The description names both in case the view is missing.
      View view = finder.findRequiredView(source, R.id.btnCamera, "field 'btnCamera' and method 'onClickCamera'");
      target.btnCamera = (LinearLayout) finder.castView(view, R.id.btnCamera, "field 'btnCamera'");
      view2131689916 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickCamera();
        }
      });
      target.btrnCameraImg = finder.findRequiredViewAsType(source, R.id.btrnCameraImg, "field 'btrnCameraImg'", ImageView.class);
      target.btnCameraText = finder.findRequiredViewAsType(source, R.id.btnCameraText, "field 'btnCameraText'", TypefaceTextView.class);
      // The gallery button is looked up only to attach its click listener.
      view = finder.findRequiredView(source, R.id.btnGallery, "method 'onClickGallery'");
      view2131689919 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickGallery();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.shotsCreateDesc = null;
      target.shotsCreateImage = null;
      target.btnCamera = null;
      target.btrnCameraImg = null;
      target.btnCameraText = null;

      // Listeners are cleared before the references are dropped, so the views no longer call back
      // into the released activity.
      view2131689916.setOnClickListener(null);
      view2131689916 = null;
      view2131689919.setOnClickListener(null);
      view2131689919 = null;

      this.target = null;
    }
  }
}
