/*
 * Butter Knife view binding for NotificationViewHolder: bind builds an unbinder whose constructor
 * looks up six views in the source by id and stores them on the holder, and unbind clears them.
 * Every lookup is required, so a missing id or a view of the wrong type fails during binding.
 */
package com.jalrafen.android.notificationcenter.viewholders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class NotificationViewHolder$$ViewBinder<T extends NotificationViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Binding happens at once in the InnerUnbinder constructor; the returned object is the only
    // handle for releasing the references.
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends NotificationViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.notificationThumb = finder.findRequiredViewAsType(source, R.id.notification_thumb, "field 'notificationThumb'", MYNDraweeView.class);
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TypefaceTextView.class);
      target.subTitle = finder.findRequiredViewAsType(source, R.id.notification_sub_title, "field 'subTitle'", TypefaceTextView.class);
      target.publishTime = finder.findRequiredViewAsType(source, R.id.notification_publish_time, "field 'publishTime'", TypefaceTextView.class);
      // unReadIndicator is fetched as a plain View, so no type check applies to it.
      target.unReadIndicator = finder.findRequiredView(source, R.id.notification_unread_indicator, "field 'unReadIndicator'");
      target.hero = finder.findRequiredViewAsType(source, R.id.notification_hero, "field 'hero'", MYNDraweeView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, since the first one sets target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.notificationThumb = null;
      target.title = null;
      target.subTitle = null;
      target.publishTime = null;
      target.unReadIndicator = null;
      target.hero = null;

      // Dropping target releases the holder and marks these bindings as cleared.
      this.target = null;
    }
  }
}
