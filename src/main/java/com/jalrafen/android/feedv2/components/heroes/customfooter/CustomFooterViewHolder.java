/*
 * Holds the footer's two clickable containers, their icons and their texts, which ButterKnife
 * fills when the holder is built. CustomFooterBinder does all the content setup.
 */
package com.jalrafen.android.feedv2.components.heroes.customfooter;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.views.TypefaceTextView;

public class CustomFooterViewHolder extends BaseComponentViewHolder {

    /**
     * The fields are package-private so the binder classes in this package can set and read them.
     */
    @BindView(R.id.ll_left_align)
    View llLeftAlign;
    @BindView(R.id.ll_right_align)
    View llRightAlign;
    /**
     * Bound from help_icon. CustomFooterBinder puts the chosen link icon here.
     */
    @BindView(R.id.help_icon)
    ImageView leftAlignIcon;
    @BindView(R.id.icon)
    ImageView rightAlignIcon;
    @BindView(R.id.link_text)
    TypefaceTextView linkText;
    @BindView(R.id.help_text)
    TypefaceTextView helpText;

    public CustomFooterViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBind(Component baseProp) {
        super.onBind(baseProp);
    }
}
