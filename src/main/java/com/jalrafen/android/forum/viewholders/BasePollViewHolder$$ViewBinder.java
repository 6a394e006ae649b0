/*
 * Binds the poll row's views into a BasePollViewHolder and releases them later. bind hands the
 * work to an InnerUnbinder, whose constructor looks up eleven required views by resource id in the
 * source and stores each in the matching public field of the target. unbind sets those same eleven
 * fields back to null and drops the target, so it can run only once per binding.
 */
package com.jalrafen.android.forum.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;

public class BasePollViewHolder$$ViewBinder<T extends BasePollViewHolder>
    implements ViewBinder<T> {
  /**
   * Each call makes a new InnerUnbinder, so the caller must keep the returned Unbinder to release
   * this particular binding.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BasePollViewHolder>
      implements Unbinder {
    protected T target;

    /**
     * Each lookup is a required one, so every id must be present in the source's layout. The label
     * string names the field to report if a lookup fails.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.timeAgo = finder.findRequiredViewAsType(source, R.id.time_ago, "field 'timeAgo'", TypefaceTextView.class);
      target.pollDescriptionText = finder.findRequiredViewAsType(source, R.id.poll_description_text, "field 'pollDescriptionText'", TypefaceTextView.class);
      target.pollDescriptionImage = finder.findRequiredViewAsType(source, R.id.poll_description_image, "field 'pollDescriptionImage'", MYNDraweeView.class);
      target.pollDescriptionProduct = finder.findRequiredViewAsType(source, R.id.poll_description_product, "field 'pollDescriptionProduct'", LinearLayout.class);
      target.productImage = finder.findRequiredViewAsType(source, R.id.product_image, "field 'productImage'", MYNDraweeView.class);
      target.productName = finder.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TypefaceTextView.class);
      target.productPrice = finder.findRequiredViewAsType(source, R.id.product_price, "field 'productPrice'", TypefaceTextView.class);
      target.pollOptionsList = finder.findRequiredViewAsType(source, R.id.poll_options_list, "field 'pollOptionsList'", RecyclerView.class);
      target.profilePic = finder.findRequiredViewAsType(source, R.id.profile_pic, "field 'profilePic'", ProfilePicView.class);
      target.user = finder.findRequiredViewAsType(source, R.id.user, "field 'user'", TypefaceTextView.class);
      target.questionContainer = finder.findRequiredViewAsType(source, R.id.question_container, "field 'questionContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call fails here instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.timeAgo = null;
      target.pollDescriptionText = null;
      target.pollDescriptionImage = null;
      target.pollDescriptionProduct = null;
      target.productImage = null;
      target.productName = null;
      target.productPrice = null;
      target.pollOptionsList = null;
      target.profilePic = null;
      target.user = null;
      target.questionContainer = null;

      // Clearing the reference is what makes any later unbind call throw.
      this.target = null;
    }
  }
}
