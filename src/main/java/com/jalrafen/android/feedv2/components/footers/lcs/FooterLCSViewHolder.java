/*
 * Holds the views of a feed footer row with like, comment, share and overflow-menu controls. The
 * constructor binds them through ButterKnife, and onBind defers entirely to the base class. No
 * text, icon state or listener is set here, so whatever fills the footer must write to these
 * package-private fields from elsewhere.
 */
package com.jalrafen.android.feedv2.components.footers.lcs;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.views.likeview.LikeButtonView;
import com.jalrafen.android.views.TypefaceTextView;

public class FooterLCSViewHolder extends BaseComponentViewHolder {

    /**
     * like and comment are the tappable parents of their icon and text; the fields are
     * package-private so the binder in this package can assign them.
     */
    @BindView(R.id.like)
    View like;
    /**
     * Typed as LikeButtonView rather than ImageView, so the layout's like_icon must be that view.
     */
    @BindView(R.id.like_icon)
    LikeButtonView likeIcon;
    @BindView(R.id.like_text)
    TypefaceTextView likeText;
    @BindView(R.id.comment)
    View comment;
    @BindView(R.id.comment_icon)
    ImageView commentIcon;
    @BindView(R.id.comment_text)
    TypefaceTextView commentText;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.overflow_menu)
    ImageView overflowMenu;

    public FooterLCSViewHolder(View itemView) {
        super(itemView);
        // Binding follows super so the fields are set before the holder is used; the returned
        // Unbinder is not kept, so the views stay bound for the holder's lifetime.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBind(Component component) {
        super.onBind(component);
    }
}
