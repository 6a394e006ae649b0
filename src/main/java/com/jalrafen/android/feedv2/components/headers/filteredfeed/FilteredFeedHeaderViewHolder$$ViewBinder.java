/*
 * Looks up each annotated view of a FilteredFeedHeaderViewHolder by resource id and stores it in
 * the holder's field, returning an unbinder that later clears them. bind just creates the
 * unbinder, whose constructor does all the lookups, and unbind nulls every field and may run only
 * once.
 */
package com.jalrafen.android.feedv2.components.headers.filteredfeed;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;

public class FilteredFeedHeaderViewHolder$$ViewBinder<T extends FilteredFeedHeaderViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FilteredFeedHeaderViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // These are required lookups, so a missing id or a view of the wrong class fails here, with
      // the quoted field name in the message.
      target.coverImage = finder.findRequiredViewAsType(source, R.id.feed_filter_cover_image, "field 'coverImage'", MYNDraweeView.class);
      target.headerTitle = finder.findRequiredViewAsType(source, R.id.feed_filter_title, "field 'headerTitle'", TextView.class);
      // These two fields are plain View, so no type is checked for them.
      target.headerContainer = finder.findRequiredView(source, R.id.feed_filter_header_container, "field 'headerContainer'");
      target.emptyFeedMessageContainer = finder.findRequiredView(source, R.id.empty_feed_message_container, "field 'emptyFeedMessageContainer'");
      target.refreshFeed = finder.findRequiredViewAsType(source, R.id.btn_refresh, "field 'refreshFeed'", Button.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind reaches this throw because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.coverImage = null;
      target.headerTitle = null;
      target.headerContainer = null;
      target.emptyFeedMessageContainer = null;
      target.refreshFeed = null;

      this.target = null;
    }
  }
}
