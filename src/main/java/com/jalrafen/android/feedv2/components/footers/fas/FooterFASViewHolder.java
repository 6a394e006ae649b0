/*
 * Holds the views of a feed footer row with follow, answer, share and overflow-menu controls. The
 * constructor binds all eight fields through ButterKnife, and onBind only forwards to the base
 * class. Nothing in this class sets text, icons or click listeners, so any code that changes what
 * the footer shows has to write to these fields from outside.
 */
package com.jalrafen.android.feedv2.components.footers.fas;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.views.TypefaceTextView;

public class FooterFASViewHolder extends BaseComponentViewHolder {


    /**
     * These fields are package-private because the binder in this package assigns them directly;
     * follow and answer are the clickable parents of each icon and text pair.
     */
    @BindView(R.id.follow)
    View follow;
    @BindView(R.id.follow_icon)
    ImageView followIcon;
    @BindView(R.id.follow_text)
    TypefaceTextView followText;
    @BindView(R.id.answer)
    View answer;
    @BindView(R.id.answer_icon)
    ImageView answerIcon;
    @BindView(R.id.answer_text)
    TypefaceTextView answerText;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.overflow_menu)
    ImageView overflowMenu;

    public FooterFASViewHolder(View itemView) {
        super(itemView);
        // This runs right after super so every field is set before the holder is handed out; the
        // returned Unbinder is discarded, so the views stay referenced for the holder's whole
        // life.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBind(Component component) {
        super.onBind(component);
    }
}
