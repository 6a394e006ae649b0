/*
 * Holds the views of a custom-content image item, which ButterKnife fills from the item view when
 * the holder is built. onBind adds nothing beyond the base class handling.
 */
package com.jalrafen.android.feedv2.components.heroes.customcontent.models;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;

public class CustomContentImageViewHolder extends BaseComponentViewHolder {

    @BindView(R.id.image)
    public SimpleDraweeView image;

    /**
     * The generated binder looks this up as optional, so it can be null.
     */
    @BindView(R.id.title)
    public TextView titleText;

    @BindView(R.id.description_text)
    public TextView descriptionText ;

    /**
     * Looked up as optional by the generated binder, so it may be null.
     */
    @BindView(R.id.baner_child_holder)
    public LinearLayout captionHolder;

    /**
     * Also an optional lookup, so it may be null.
     */
    @BindView(R.id.inline_bottom_text)
    public TextView inlineBottomText;


    public CustomContentImageViewHolder(View itemView) {
        super(itemView);
        // Binding must happen after super so the fields are set before any onBind call uses them.
        ButterKnife.bind(this, itemView);
    }



    @Override
    public void onBind(Component baseProp) {
        super.onBind(baseProp);
    }
}
