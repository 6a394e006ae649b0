package com.jalrafen.android.forum.viewholders;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jalrafen.android.views.TypefaceTextView;

/**
 * Binds this class's views on top of the ones bound by the base question binder.
 */
public class QuestionDetailDescriptionViewHolder$$ViewBinder<T extends QuestionDetailDescriptionViewHolder> extends BaseQuestionViewHolder$$ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends QuestionDetailDescriptionViewHolder> extends BaseQuestionViewHolder$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target, Finder finder, Object source) {
            // The base binder runs first, so inherited views are set before these.
            super(target, finder, source);

            // Each lookup throws if the view is missing from the layout or has the wrong type, so
            // layout and fields must match.
            target.answerButton = finder.findRequiredViewAsType(source, 2131691722, "field 'answerButton'", LinearLayout.class);
            target.answerCount = finder.findRequiredViewAsType(source, 2131691712, "field 'answerCount'", TypefaceTextView.class);
            target.alreadyAnsweredLayout = finder.findRequiredViewAsType(source, 2131691724, "field 'alreadyAnsweredLayout'", LinearLayout.class);
            target.downArrow = finder.findRequiredView(source, 2131690380, "field 'downArrow'");
            target.editAnswer = finder.findRequiredViewAsType(source, 2131691726, "field 'editAnswer'", TypefaceTextView.class);
            target.editVerticalSeperator = finder.findRequiredView(source, 2131691725, "field 'editVerticalSeperator'");
            target.answerButtonText = finder.findRequiredViewAsType(source, 2131691723, "field 'answerButtonText'", TypefaceTextView.class);
            target.followingContainer = finder.findRequiredViewAsType(source, 2131691719, "field 'followingContainer'", LinearLayout.class);
            target.followingDescription = finder.findRequiredViewAsType(source, 2131691721, "field 'followingDescription'", TypefaceTextView.class);
            target.followingTitle = finder.findRequiredViewAsType(source, 2131691720, "field 'followingTitle'", TypefaceTextView.class);
            target.shareQuestion = finder.findRequiredViewAsType(source, 2131690362, "field 'shareQuestion'", TypefaceTextView.class);
            target.countContainer = finder.findRequiredViewAsType(source, 2131691727, "field 'countContainer'", LinearLayout.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // The base unbind runs first; the target is saved beforehand so these fields can still
            // be cleared after it.
            super.unbind();

            target.answerButton = null;
            target.answerCount = null;
            target.alreadyAnsweredLayout = null;
            target.downArrow = null;
            target.editAnswer = null;
            target.editVerticalSeperator = null;
            target.answerButtonText = null;
            target.followingContainer = null;
            target.followingDescription = null;
            target.followingTitle = null;
            target.shareQuestion = null;
            target.countContainer = null;
        }
    }
}
