/*
 * A ButterKnife binder for the product details dialog. bind creates an InnerUnbinder whose
 * constructor looks up seven required views in source by id and assigns them to the fragment's
 * fields. unbind clears those fields again. The fragment must call bind after its view exists and
 * before it touches any of these fields.
 */
package com.jalrafen.android.feedv2.components.carousels.productrack.detaildialog;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.views.PagerContainer;
import com.jalrafen.android.views.SwipeBackLayout;
import com.jalrafen.android.views.TypefaceTextView;

public class ProductDetailsDialogFragment$$ViewBinder<T extends ProductDetailsDialogFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProductDetailsDialogFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup fails with an error naming the field in the quoted description when the id is
      // absent or the view has another type, so all seven fields are non-null once the constructor
      // returns.
      target.close = finder.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
      target.pagerContainer = finder.findRequiredViewAsType(source, R.id.pager_container, "field 'pagerContainer'", PagerContainer.class);
      target.swipeBackLayout = finder.findRequiredViewAsType(source, R.id.swipe_back_layout, "field 'swipeBackLayout'", SwipeBackLayout.class);
      target.like = finder.findRequiredViewAsType(source, R.id.circularLike, "field 'like'", ImageView.class);
      target.feedbackLikes = finder.findRequiredViewAsType(source, R.id.feedbackLikes, "field 'feedbackLikes'", TypefaceTextView.class);
      target.feedbackViews = finder.findRequiredViewAsType(source, R.id.feedbackViews, "field 'feedbackViews'", TypefaceTextView.class);
      target.feedbackComments = finder.findRequiredViewAsType(source, R.id.feedbackComments, "field 'feedbackComments'", TypefaceTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is cleared at the end of unbind, so a second call throws here instead of nulling
      // the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.close = null;
      target.pagerContainer = null;
      target.swipeBackLayout = null;
      target.like = null;
      target.feedbackLikes = null;
      target.feedbackViews = null;
      target.feedbackComments = null;

      this.target = null;
    }
  }
}
