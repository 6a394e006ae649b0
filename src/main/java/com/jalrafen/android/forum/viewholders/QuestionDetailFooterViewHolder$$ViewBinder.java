/*
 * Binds the footer holder's seven views by id from source and clears them on unbind. The unbinder
 * stands alone and keeps its own target reference, dropping it on unbind. Because of that, a
 * second unbind throws instead of silently clearing nothing.
 */
package com.jalrafen.android.forum.viewholders;

import androidx.viewpager.widget.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.feedv2.components.slideshow.InkPageIndicator;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.R;

public class QuestionDetailFooterViewHolder$$ViewBinder<T extends QuestionDetailFooterViewHolder> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends QuestionDetailFooterViewHolder> implements Unbinder {
        /**
         * Set in the constructor and cleared by unbind; null marks a finished unbind.
         */
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // mContainer is a plain View with no type check. The other lookups cast to the listed
            // class and fail with the quoted field name if the view is absent or of another type.
            target.mContainer = finder.findRequiredView(source, R.id.related_question_footer, "field 'mContainer'");
            target.mProgressBar = finder.findRequiredViewAsType(source, R.id.related_question_progress, "field 'mProgressBar'", ProgressBar.class);
            target.image = finder.findRequiredViewAsType(source, R.id.related_question_image, "field 'image'", ImageView.class);
            target.relatedQuestionContainer = finder.findRequiredViewAsType(source, R.id.related_question_container, "field 'relatedQuestionContainer'", LinearLayout.class);
            target.relatedQuestionCount = finder.findRequiredViewAsType(source, R.id.related_question_count, "field 'relatedQuestionCount'", TypefaceTextView.class);
            target.multiViewPager = finder.findRequiredViewAsType(source, R.id.related_question_pager, "field 'multiViewPager'", ViewPager.class);
            target.circleIndicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'circleIndicator'", InkPageIndicator.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // A second unbind fails here instead of clearing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mContainer = null;
            target.mProgressBar = null;
            target.image = null;
            target.relatedQuestionContainer = null;
            target.relatedQuestionCount = null;
            target.multiViewPager = null;
            target.circleIndicator = null;

            // Dropping the reference is what makes any later unbind throw above.
            this.target = null;
        }
    }
}
