/*
 * Binds QuestionActivity's four view fields through a ButterKnife Finder and clears them again.
 * bind returns an InnerUnbinder whose constructor does the lookups and keeps the target until
 * unbind nulls those fields; a second unbind throws IllegalStateException.
 */
package com.jalrafen.android.forum;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class QuestionActivity$$ViewBinder<T extends QuestionActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends QuestionActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so a missing id or wrong view type fails inside the Finder, and
      // the quoted field name goes into that failure's message.
      target.questionDetails = finder.findRequiredViewAsType(source, R.id.question_details_widget, "field 'questionDetails'", RecyclerView.class);
      target.emptyPoll = finder.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyPoll'", LinearLayout.class);
      target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", CircularProgressBar.class);
      target.toolbarShadow = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.questionDetails = null;
      target.emptyPoll = null;
      target.mProgressBar = null;
      target.toolbarShadow = null;

      this.target = null;
    }
  }
}
