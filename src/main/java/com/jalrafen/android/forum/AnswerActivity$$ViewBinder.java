/*
 * Connects an AnswerActivity to its layout views and click handlers. bind returns an InnerUnbinder
 * whose constructor looks up each required view by id, stores four of them in the activity's
 * fields, and attaches debounced click listeners that call answer, addPhotos and addProducts. The
 * unbinder keeps its own references to the three clickable views so that unbind can detach their
 * listeners, clear the activity fields and drop the target. A second call to unbind throws.
 */
package com.jalrafen.android.forum;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceButton;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class AnswerActivity$$ViewBinder<T extends AnswerActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AnswerActivity> implements Unbinder {
    private View view2131689653;

    private View view2131689657;

    private View view2131689658;

    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.answerDescription = finder.findRequiredViewAsType(source, R.id.answer_description, "field 'answerDescription'", RecyclerView.class);
      // The answer button is used both as a field and as a click target, so it is looked up once
      // as a plain View and then cast for the field.
      view = finder.findRequiredView(source, R.id.answer_button, "field 'answerButton' and method 'answer'");
      target.answerButton = finder.castView(view, R.id.answer_button, "field 'answerButton'");
      view2131689653 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.answer();
        }
      });
      target.profilePic = finder.findRequiredViewAsType(source, R.id.profile_pic, "field 'profilePic'", ProfilePicView.class);
      target.loader = finder.findRequiredViewAsType(source, R.id.upload_loader, "field 'loader'", CircularProgressBar.class);
      view = finder.findRequiredView(source, R.id.answer_add_photo, "method 'addPhotos'");
      view2131689657 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addPhotos();
        }
      });
      view = finder.findRequiredView(source, R.id.answer_add_product, "method 'addProducts'");
      view2131689658 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addProducts();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a repeated call fails here instead of calling
      // into views that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.answerDescription = null;
      target.answerButton = null;
      target.profilePic = null;
      target.loader = null;

      // Each listener is removed before its view reference is dropped, so the views no longer hold
      // callbacks into the activity.
      view2131689653.setOnClickListener(null);
      view2131689653 = null;
      view2131689657.setOnClickListener(null);
      view2131689657 = null;
      view2131689658.setOnClickListener(null);
      view2131689658 = null;

      this.target = null;
    }
  }
}
