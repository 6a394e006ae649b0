/*
 * Holds the views of a like/share footer row. The constructor binds the like container, the like
 * icon and text, the share icon and the overflow icon to fields through ButterKnife, and onBind
 * adds nothing to the base class.
 */
package com.jalrafen.android.feedv2.components.footers.ls;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.views.likeview.LikeButtonView;
import com.jalrafen.android.views.TypefaceTextView;

public class FooterLSViewHolder extends BaseComponentViewHolder {

    // like
    @BindView(R.id.like_icon)
    LikeButtonView likeIcon;
    @BindView(R.id.like_text)
    TypefaceTextView likeText;
    @BindView(R.id.like)
    View like;

    //share
    @BindView(R.id.share)
    ImageView share;

    @BindView(R.id.overflow_menu)
    ImageView overflowMenu;

    public FooterLSViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Only forwards to the base class, so this holder does no per-component binding of its own.
     */
    @Override
    public void onBind(Component component) {
        super.onBind(component);
    }


}
