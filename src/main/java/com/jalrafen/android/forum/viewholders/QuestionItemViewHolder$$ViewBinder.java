/*
 * Connects each view field of QuestionItemViewHolder to its view in the item layout for
 * ButterKnife, and later clears those fields. bind hands the work to an InnerUnbinder, whose
 * constructor looks up every view by resource id through the Finder and assigns it to the target.
 * unbind sets the same fields back to null and then drops the target. The unbinder is the only
 * object here holding the target between the two calls, so unbind succeeds once per bind.
 */
package com.jalrafen.android.forum.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * Generic over the holder type, so the same lookups fill any QuestionItemViewHolder subtype; the
 * Unbinder returned by bind is what a caller keeps to release the views later.
 */
public class QuestionItemViewHolder$$ViewBinder<T extends com.jalrafen.android.forum.viewholders.QuestionItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups happen eagerly in the InnerUnbinder constructor, so when bind returns every
    // listed field on target is assigned, or the constructor has already thrown.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Static, so it keeps no reference to the enclosing binder, only to the target it filled.
   */
  protected static class InnerUnbinder<T extends com.jalrafen.android.forum.viewholders.QuestionItemViewHolder> implements Unbinder {
    /**
     * Set to null by unbind; that null is what marks the bindings as already released.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType takes the source, the id, a description used in its error message,
      // and the expected class; a view missing from the layout or of another type makes it fail,
      // so every id listed here must exist in the item layout with a matching class.
      target.profilePic = finder.findRequiredViewAsType(source, R.id.profile_pic, "field 'profilePic'", ProfilePicView.class);
      target.user = finder.findRequiredViewAsType(source, R.id.user, "field 'user'", TypefaceTextView.class);
      target.timeAgo = finder.findRequiredViewAsType(source, R.id.time_ago, "field 'timeAgo'", TypefaceTextView.class);
      target.categories = finder.findRequiredViewAsType(source, R.id.categories, "field 'categories'", LinearLayout.class);
      target.category = finder.findRequiredViewAsType(source, R.id.category, "field 'category'", TypefaceTextView.class);
      target.answerText = finder.findRequiredViewAsType(source, R.id.answer_text, "field 'answerText'", TypefaceTextView.class);
      target.questionContainer = finder.findRequiredViewAsType(source, R.id.question_container, "field 'questionContainer'", LinearLayout.class);
      target.questionActionsContainer = finder.findRequiredViewAsType(source, R.id.question_actions_container, "field 'questionActionsContainer'", LinearLayout.class);
      // The ids do not always match the field names: imageList comes from question_image_list and
      // productList from question_product_list, so a rename on either side must keep the pairing.
      target.imageList = finder.findRequiredViewAsType(source, R.id.question_image_list, "field 'imageList'", RecyclerView.class);
      target.menu = finder.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageView.class);
      target.questionDescriptionText = finder.findRequiredViewAsType(source, R.id.question_description_text, "field 'questionDescriptionText'", TypefaceTextView.class);
      target.questionDescriptionImage = finder.findRequiredViewAsType(source, R.id.question_description_image, "field 'questionDescriptionImage'", RelativeLayout.class);
      target.questionDescriptionProduct = finder.findRequiredViewAsType(source, R.id.question_description_product, "field 'questionDescriptionProduct'", RelativeLayout.class);
      target.questionImgContainer = finder.findRequiredViewAsType(source, R.id.question_img_container, "field 'questionImgContainer'", LinearLayout.class);
      target.productLayout = finder.findRequiredViewAsType(source, R.id.product_layout, "field 'productLayout'", LinearLayout.class);
      target.productImage = finder.findRequiredViewAsType(source, R.id.product_image, "field 'productImage'", MYNDraweeView.class);
      target.productName = finder.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TypefaceTextView.class);
      target.productPrice = finder.findRequiredViewAsType(source, R.id.product_price, "field 'productPrice'", TypefaceTextView.class);
      target.productList = finder.findRequiredViewAsType(source, R.id.question_product_list, "field 'productList'", RecyclerView.class);
      target.answerCount = finder.findRequiredViewAsType(source, R.id.answer_count, "field 'answerCount'", TypefaceTextView.class);
      target.followCount = finder.findRequiredViewAsType(source, R.id.follow_count, "field 'followCount'", TypefaceTextView.class);
      target.followIcon = finder.findRequiredViewAsType(source, R.id.follow_icon, "field 'followIcon'", ImageView.class);
      target.followText = finder.findRequiredViewAsType(source, R.id.follow_text, "field 'followText'", TypefaceTextView.class);
      target.followContainer = finder.findRequiredViewAsType(source, R.id.follow_container, "field 'followContainer'", LinearLayout.class);
      target.answerCountContainer = finder.findRequiredViewAsType(source, R.id.answer_count_container, "field 'answerCountContainer'", LinearLayout.class);
      target.answerContainer = finder.findRequiredViewAsType(source, R.id.answer_container, "field 'answerContainer'", LinearLayout.class);
      target.answerDescription = finder.findRequiredViewAsType(source, R.id.answer_description, "field 'answerDescription'", TypefaceTextView.class);
      // answerImageContainer takes its view from the id image_container, not an answer-prefixed
      // id; renaming the id or the field has to keep these two together.
      target.answerImageContainer = finder.findRequiredViewAsType(source, R.id.image_container, "field 'answerImageContainer'", RelativeLayout.class);
      target.answerProfilePic = finder.findRequiredViewAsType(source, R.id.answer_profile_pic, "field 'answerProfilePic'", ProfilePicView.class);
      target.answerUserName = finder.findRequiredViewAsType(source, R.id.answer_user_name, "field 'answerUserName'", TypefaceTextView.class);
      target.answerCreatedAt = finder.findRequiredViewAsType(source, R.id.answer_created_at, "field 'answerCreatedAt'", TypefaceTextView.class);
      target.answerImage = finder.findRequiredViewAsType(source, R.id.answer_image, "field 'answerImage'", MYNDraweeView.class);
      target.answerSummaryLayout = finder.findRequiredViewAsType(source, R.id.answer_summary_layout, "field 'answerSummaryLayout'", LinearLayout.class);
      target.answerDetailedLayout = finder.findRequiredViewAsType(source, R.id.answer_detailed_layout, "field 'answerDetailedLayout'", LinearLayout.class);
      target.answerImageCount = finder.findRequiredViewAsType(source, R.id.answer_image_count, "field 'answerImageCount'", TypefaceTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind, or one after the target was already released, throws instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulls every field the constructor assigned, in the same order, so the holder stops
      // referencing the views once unbound.
      target.profilePic = null;
      target.user = null;
      target.timeAgo = null;
      target.categories = null;
      target.category = null;
      target.answerText = null;
      target.questionContainer = null;
      target.questionActionsContainer = null;
      target.imageList = null;
      target.menu = null;
      target.questionDescriptionText = null;
      target.questionDescriptionImage = null;
      target.questionDescriptionProduct = null;
      target.questionImgContainer = null;
      target.productLayout = null;
      target.productImage = null;
      target.productName = null;
      target.productPrice = null;
      target.productList = null;
      target.answerCount = null;
      target.followCount = null;
      target.followIcon = null;
      target.followText = null;
      target.followContainer = null;
      target.answerCountContainer = null;
      target.answerContainer = null;
      target.answerDescription = null;
      target.answerImageContainer = null;
      target.answerProfilePic = null;
      target.answerUserName = null;
      target.answerCreatedAt = null;
      target.answerImage = null;
      target.answerSummaryLayout = null;
      target.answerDetailedLayout = null;
      target.answerImageCount = null;

      // Cleared last, so the fields are reset before the target is released; this also arms the
      // check above for any later call.
      this.target = null;
    }
  }
}
