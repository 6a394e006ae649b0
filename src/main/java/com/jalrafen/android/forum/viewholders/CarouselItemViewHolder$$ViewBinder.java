/*
 * Binds fourteen layout views of a CarouselItemViewHolder into its public fields, and later clears
 * them again. bind returns an InnerUnbinder, whose constructor does every lookup at once, in field
 * order, through Finder.findRequiredViewAsType. That call fails with an exception naming the field
 * when an id is missing or its view has another type. unbind nulls the same fields and then drops
 * the target, so each binding can be cleared only once.
 */
package com.jalrafen.android.forum.viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class CarouselItemViewHolder$$ViewBinder<T extends com.jalrafen.android.forum.viewholders.CarouselItemViewHolder> implements ViewBinder<T> {
  /**
   * No lookup is deferred: by the time bind returns, every field of the target is set, or an
   * exception has stopped the binding partway through.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.jalrafen.android.forum.viewholders.CarouselItemViewHolder> implements Unbinder {
    /**
     * A non-null target means the views are still bound; unbind sets it to null to mark the
     * bindings as cleared.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted text only labels the field in the failure message. Some ids differ from their
      // field names: menu_overflow fills menu and answer_container fills answerCountContainer.
      target.profilePic = finder.findRequiredViewAsType(source, R.id.profile_pic, "field 'profilePic'", ProfilePicView.class);
      target.user = finder.findRequiredViewAsType(source, R.id.user, "field 'user'", TypefaceTextView.class);
      target.timeAgo = finder.findRequiredViewAsType(source, R.id.time_ago, "field 'timeAgo'", TypefaceTextView.class);
      target.questionContainer = finder.findRequiredViewAsType(source, R.id.question_container, "field 'questionContainer'", LinearLayout.class);
      target.menu = finder.findRequiredViewAsType(source, R.id.menu_overflow, "field 'menu'", ImageView.class);
      target.questionDescription = finder.findRequiredViewAsType(source, R.id.question_description, "field 'questionDescription'", TypefaceTextView.class);
      target.questionImage = finder.findRequiredViewAsType(source, R.id.question_image, "field 'questionImage'", MYNDraweeView.class);
      target.answerCount = finder.findRequiredViewAsType(source, R.id.answer_count, "field 'answerCount'", TypefaceTextView.class);
      target.followCount = finder.findRequiredViewAsType(source, R.id.follow_count, "field 'followCount'", TypefaceTextView.class);
      target.followIcon = finder.findRequiredViewAsType(source, R.id.follow_icon, "field 'followIcon'", ImageView.class);
      target.followText = finder.findRequiredViewAsType(source, R.id.follow_text, "field 'followText'", TypefaceTextView.class);
      target.followContainer = finder.findRequiredViewAsType(source, R.id.follow_container, "field 'followContainer'", LinearLayout.class);
      target.answerCountContainer = finder.findRequiredViewAsType(source, R.id.answer_container, "field 'answerCountContainer'", LinearLayout.class);
      target.answerText = finder.findRequiredViewAsType(source, R.id.answer_text, "field 'answerText'", TypefaceTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Calling unbind a second time fails here rather than quietly nulling fields on a target
      // that may have been bound again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.profilePic = null;
      target.user = null;
      target.timeAgo = null;
      target.questionContainer = null;
      target.menu = null;
      target.questionDescription = null;
      target.questionImage = null;
      target.answerCount = null;
      target.followCount = null;
      target.followIcon = null;
      target.followText = null;
      target.followContainer = null;
      target.answerCountContainer = null;
      target.answerText = null;

      // Dropping the reference both arms the guard above and stops this unbinder from keeping the
      // view holder reachable.
      this.target = null;
    }
  }
}
