/*
 * Holds the views of a footer with a left and a right link slot, each a clickable container with a
 * text. The constructor binds them through ButterKnife and onBind defers to the base class.
 * FooterLinksBinder fills these fields during dataBind.
 */
package com.jalrafen.android.feedv2.components.footers.link;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.views.TypefaceTextView;

public class FooterLinksHolder extends BaseComponentViewHolder {

    /**
     * leftAlign and rightAlign take the click listeners, and FooterLinksBinder hides rightAlign
     * when there is only one link.
     */
    @BindView(R.id.left_align)
    View leftAlign;
    @BindView(R.id.right_align)
    View rightAlign;
    /**
     * The left slot's text, bound from the privacy_text ID despite the field's name.
     */
    @BindView(R.id.privacy_text)
    TypefaceTextView linkText;
    @BindView(R.id.help_text)
    TypefaceTextView helpText;


    public FooterLinksHolder(View itemView) {
        super(itemView);
        // The Unbinder is discarded, so these views stay bound for as long as the holder exists.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBind(Component component) {
        super.onBind(component);
    }
}
