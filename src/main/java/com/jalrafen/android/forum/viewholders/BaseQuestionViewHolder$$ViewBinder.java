/*
 * Attaches each view field of a BaseQuestionViewHolder to its layout view, and later releases
 * those fields. bind passes the finder and source to a new InnerUnbinder, whose constructor looks
 * up every view by resource id, checks its type and stores it on the target. unbind nulls those
 * same fields and then drops the target. The unbinder holds the target between the two calls, and
 * calling unbind a second time throws, because the first call already cleared it.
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
 * The type bound lets one binder serve BaseQuestionViewHolder and its subclasses, because every
 * field it writes is declared on BaseQuestionViewHolder itself.
 */
public class BaseQuestionViewHolder$$ViewBinder<T extends BaseQuestionViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All lookups happen inside the constructor, so a missing or wrongly typed view fails at
        // bind time rather than on first use. The returned Unbinder is the only handle for
        // clearing the fields again.
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Keeps the target from bind until unbind; a null target marks an unbinder that has already
     * run.
     */
    protected static class InnerUnbinder<T extends BaseQuestionViewHolder> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails when the id is absent from source or the view is not of
            // the given class; the quoted field name only serves to describe which field failed.
            // The layout must therefore contain every one of these ids, including the sections the
            // holder usually hides.
            target.profilePic = finder.findRequiredViewAsType(source, R.id.profile_pic, "field 'profilePic'", ProfilePicView.class);
            target.user = finder.findRequiredViewAsType(source, R.id.name, "field 'user'", TypefaceTextView.class);
            target.timeAgo = finder.findRequiredViewAsType(source, R.id.time, "field 'timeAgo'", TypefaceTextView.class);
            target.categories = finder.findRequiredViewAsType(source, R.id.categories, "field 'categories'", LinearLayout.class);
            target.category = finder.findRequiredViewAsType(source, R.id.category, "field 'category'", TypefaceTextView.class);
            target.questionContainer = finder.findRequiredViewAsType(source, R.id.question_container, "field 'questionContainer'", LinearLayout.class);
            target.imageList = finder.findRequiredViewAsType(source, R.id.image_list, "field 'imageList'", RecyclerView.class);
            target.menu = finder.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageView.class);
            target.questionDescriptionText = finder.findRequiredViewAsType(source, R.id.question_description_text, "field 'questionDescriptionText'", TypefaceTextView.class);
            target.questionDescriptionImage = finder.findRequiredViewAsType(source, R.id.question_description_image, "field 'questionDescriptionImage'", RelativeLayout.class);
            target.questionDescriptionProduct = finder.findRequiredViewAsType(source, R.id.question_description_product, "field 'questionDescriptionProduct'", RelativeLayout.class);
            target.questionImgContainer = finder.findRequiredViewAsType(source, R.id.question_img_container, "field 'questionImgContainer'", LinearLayout.class);
            target.productLayout = finder.findRequiredViewAsType(source, R.id.product_layout, "field 'productLayout'", LinearLayout.class);
            target.productImage = finder.findRequiredViewAsType(source, R.id.product_image, "field 'productImage'", MYNDraweeView.class);
            target.productName = finder.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TypefaceTextView.class);
            target.productPrice = finder.findRequiredViewAsType(source, R.id.product_price, "field 'productPrice'", TypefaceTextView.class);
            target.productList = finder.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", RecyclerView.class);
            target.commentCount = finder.findRequiredViewAsType(source, R.id.comment_number_value, "field 'commentCount'", TypefaceTextView.class);
            target.followCount = finder.findRequiredViewAsType(source, R.id.follow_number_value, "field 'followCount'", TypefaceTextView.class);
            target.followIcon = finder.findRequiredViewAsType(source, R.id.follow_icon, "field 'followIcon'", ImageView.class);
            target.followText = finder.findRequiredViewAsType(source, R.id.follow_text, "field 'followText'", TypefaceTextView.class);
            target.followContainer = finder.findRequiredViewAsType(source, R.id.follow_container, "field 'followContainer'", LinearLayout.class);
            target.commentContainer = finder.findRequiredViewAsType(source, R.id.comment_container, "field 'commentContainer'", LinearLayout.class);
            // This field and styleForumSeparator are plain View, so findRequiredView checks only
            // that the id exists and does no class check.
            target.questionAnswerSeperator = finder.findRequiredView(source, R.id.question_answer_seperator, "field 'questionAnswerSeperator'");
            target.styleForumLink = finder.findRequiredViewAsType(source, R.id.style_forum_link, "field 'styleForumLink'", LinearLayout.class);
            target.styleForumSeparator = finder.findRequiredView(source, R.id.style_forum_separator, "field 'styleForumSeparator'");
            target.downArrow = finder.findRequiredViewAsType(source, R.id.down_arrow, "field 'downArrow'", ImageView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The first unbind ends by nulling this.target, so a repeated call reaches this check
            // and throws instead of clearing again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Dropping every view reference lets the views be released even while the holder
            // object is still referenced; after this, none of the holder's view fields may be
            // used.
            target.profilePic = null;
            target.user = null;
            target.timeAgo = null;
            target.categories = null;
            target.category = null;
            target.questionContainer = null;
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
            target.commentCount = null;
            target.followCount = null;
            target.followIcon = null;
            target.followText = null;
            target.followContainer = null;
            target.commentContainer = null;
            target.questionAnswerSeperator = null;
            target.styleForumLink = null;
            target.styleForumSeparator = null;
            target.downArrow = null;

            // Cleared only after all fields are nulled, so the guard above sees null only once the
            // work is complete.
            this.target = null;
        }
    }
}
