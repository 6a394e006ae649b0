/*
 * Holds the views of a feed footer row with like, follow, share and overflow-menu controls. The
 * constructor binds all eight fields with ButterKnife, and onBind only calls the base class. Text,
 * like state and listeners are never set here, so any code that fills the footer writes to these
 * package-private fields directly.
 */
package com.jalrafen.android.feedv2.components.footers.lfs;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.views.likeview.LikeButtonView;
import com.jalrafen.android.views.TypefaceTextView;

public class FooterLFSViewHolder extends BaseComponentViewHolder {

    /**
     * like and follow are the clickable parents of each icon and text pair, and the binder in this
     * package assigns them directly.
     */
    @BindView(R.id.like)
    View like;
    /**
     * A LikeButtonView rather than an ImageView, so the layout must supply that view type for
     * like_icon.
     */
    @BindView(R.id.like_icon)
    LikeButtonView likeIcon;
    @BindView(R.id.like_text)
    TypefaceTextView likeText;
    @BindView(R.id.follow)
    View follow;
    @BindView(R.id.follow_icon)
    ImageView followIcon;
    @BindView(R.id.follow_text)
    TypefaceTextView followText;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.overflow_menu)
    ImageView overflowMenu;

    public FooterLFSViewHolder(View itemView) {
        super(itemView);
        // Binding comes after super so the fields exist before the holder is used; the discarded
        // Unbinder means they stay set for the holder's lifetime.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBind(Component component) {
        super.onBind(component);
    }
}
