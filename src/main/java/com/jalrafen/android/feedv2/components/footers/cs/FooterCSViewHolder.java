/*
 * Holds the five views of the card footer, filled from the item view when the holder is built and
 * read directly by FooterCSBinder.
 */
package com.jalrafen.android.feedv2.components.footers.cs;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.views.TypefaceTextView;

public class FooterCSViewHolder extends BaseComponentViewHolder {

    @BindView(R.id.overflow_menu)
    ImageView overflowMenu;

    @BindView(R.id.comment)
    View comment;

    @BindView(R.id.comment_icon)
    ImageView commentIcon;

    @BindView(R.id.comment_text)
    TypefaceTextView commentText;

    @BindView(R.id.share)
    ImageView share;


    public FooterCSViewHolder(View itemView) {
        super(itemView);
        // Binding in the constructor fills the annotated fields before any bind call can read
        // them.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBind(Component baseComponent) {
        // Adds nothing to the base bind; the footer's wiring is done by FooterCSBinder.
        super.onBind(baseComponent);
    }
}
