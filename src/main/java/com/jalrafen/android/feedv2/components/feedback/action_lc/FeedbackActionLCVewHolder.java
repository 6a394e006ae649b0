/*
 * Holds the views of the like and comment row, filled in by ButterKnife when the holder is built,
 * so FeedbackActionLCBinder can read them.
 */
package com.jalrafen.android.feedv2.components.feedback.action_lc;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.views.TypefaceTextView;

public class FeedbackActionLCVewHolder extends BaseComponentViewHolder {
    @BindView(R.id.feedbackLikes)
    TypefaceTextView feedbackLikes;
    @BindView(R.id.feedbackComments)
    TypefaceTextView feedbackComments;
    @BindView(R.id.like)
    View like;
    @BindView(R.id.likeIcon)
    ImageView likeIcon;
    @BindView(R.id.likeText)
    TypefaceTextView likeText;
    /**
     * The fields are not private, so the view binder and FeedbackActionLCBinder in this package
     * can assign and read them.
     */
    @BindView(R.id.comment)
    LinearLayout comment;

    public FeedbackActionLCVewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    public void onBind(Component component) {
        super.onBind(component);
    }
}
