/*
 * Binds the description holder's own twelve views on top of what the base question binder binds,
 * and clears them again on unbind. Construction runs the base binding first and then looks up each
 * view by id in source. Unbind runs the base unbind first and then nulls these fields. The
 * binder's bind method only creates the unbinder, so every lookup happens in the unbinder's
 * constructor.
 */
package com.jalrafen.android.forum.viewholders;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jalrafen.android.R;

import com.jalrafen.android.views.TypefaceTextView;

public class QuestionDetailDescriptionViewHolder$$ViewBinder<T extends QuestionDetailDescriptionViewHolder> extends BaseQuestionViewHolder$$ViewBinder<T> {
    /**
     * All lookups happen in the unbinder's constructor, so binding is complete once this returns.
     */
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends QuestionDetailDescriptionViewHolder> extends BaseQuestionViewHolder$$ViewBinder.InnerUnbinder<T> {
        /**
         * Each lookup is required: if source has no view with that id, the finder fails and puts
         * the quoted field name in its message. The typed lookups also cast the view to the listed
         * class and fail on a view of another type.
         */
        protected InnerUnbinder(T target, Finder finder, Object source) {
            super(target, finder, source);

            target.answerButton = finder.findRequiredViewAsType(source, R.id.answer_button, "field 'answerButton'", LinearLayout.class);
            target.answerCount = finder.findRequiredViewAsType(source, R.id.answer_count, "field 'answerCount'", TypefaceTextView.class);
            target.alreadyAnsweredLayout = finder.findRequiredViewAsType(source, R.id.already_answered_layout, "field 'alreadyAnsweredLayout'", LinearLayout.class);
            // downArrow and editVerticalSeperator are only toggled for visibility, so they are
            // looked up as plain View with no type check.
            target.downArrow = finder.findRequiredView(source, R.id.down_arrow, "field 'downArrow'");
            target.editAnswer = finder.findRequiredViewAsType(source, R.id.edit_answer, "field 'editAnswer'", TypefaceTextView.class);
            target.editVerticalSeperator = finder.findRequiredView(source, R.id.edit_vertical_seperator, "field 'editVerticalSeperator'");
            target.answerButtonText = finder.findRequiredViewAsType(source, R.id.answer_button_text, "field 'answerButtonText'", TypefaceTextView.class);
            target.followingContainer = finder.findRequiredViewAsType(source, R.id.following_container, "field 'followingContainer'", LinearLayout.class);
            target.followingDescription = finder.findRequiredViewAsType(source, R.id.following_description, "field 'followingDescription'", TypefaceTextView.class);
            target.followingTitle = finder.findRequiredViewAsType(source, R.id.following_title, "field 'followingTitle'", TypefaceTextView.class);
            target.shareQuestion = finder.findRequiredViewAsType(source, R.id.share_question, "field 'shareQuestion'", TypefaceTextView.class);
            target.countContainer = finder.findRequiredViewAsType(source, R.id.count_container, "field 'countContainer'", LinearLayout.class);
        }

        @Override public void unbind() {
            // The target is held in a local before super.unbind() runs, so the fields below are
            // cleared on the same holder whatever the base call does to its own reference.
            T target = this.target;
            super.unbind();

            // After this the holder must not touch these fields, because each is null.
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
