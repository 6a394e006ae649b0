/*
 * Wires the views of a poll feed card into a PollViewHolder's fields and clears them again. bind
 * hands off to InnerUnbinder, whose constructor first lets the parent binder fill the inherited
 * fields and then looks up nine more by resource id. unbind reverses this: it clears the parent's
 * fields first and then nulls its own nine.
 */
package com.jalrafen.android.forum.viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class PollViewHolder$$ViewBinder<T extends PollViewHolder> extends BasePollViewHolder$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // All binding happens in the unbinder's constructor, so the returned object both performs the
    // lookups and is the handle used to undo them.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PollViewHolder> extends BasePollViewHolder$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // Each required lookup fails at bind time, with the quoted field name in the message, if the
      // view is missing or of another type.
      target.categories = finder.findRequiredViewAsType(source, R.id.categories, "field 'categories'", LinearLayout.class);
      target.pollTimerContainer = finder.findRequiredViewAsType(source, R.id.poll_timer_container, "field 'pollTimerContainer'", LinearLayout.class);
      target.userDataContainer = finder.findRequiredViewAsType(source, R.id.user_data_container, "field 'userDataContainer'", RelativeLayout.class);
      target.menu = finder.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageView.class);
      target.commentCount = finder.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TypefaceTextView.class);
      target.category = finder.findRequiredViewAsType(source, R.id.category, "field 'category'", TypefaceTextView.class);
      target.pollTimer = finder.findRequiredViewAsType(source, R.id.poll_timer, "field 'pollTimer'", RelativeLayout.class);
      target.timeLeft = finder.findRequiredViewAsType(source, R.id.time_left, "field 'timeLeft'", TypefaceTextView.class);
      target.commentContainer = finder.findRequiredViewAsType(source, R.id.comment_container, "field 'commentContainer'", LinearLayout.class);
    }

    @Override public void unbind() {
      // The target is copied to a local before super.unbind(), so the nulling below works on that
      // reference whatever the parent does with its own field.
      T target = this.target;

      super.unbind();

      target.categories = null;
      target.pollTimerContainer = null;
      target.userDataContainer = null;
      target.menu = null;
      target.commentCount = null;
      target.category = null;
      target.pollTimer = null;
      target.timeLeft = null;
      target.commentContainer = null;
    }
  }
}
