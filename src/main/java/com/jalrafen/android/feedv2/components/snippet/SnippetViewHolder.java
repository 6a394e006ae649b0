/*
 * Holds the views of a snippet card, filled in by ButterKnife when the holder is built, for
 * SnippetBinder to write into.
 */
package com.jalrafen.android.feedv2.components.snippet;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.views.TypefaceTextView;

public class SnippetViewHolder extends BaseComponentViewHolder {

    /**
     * Package-private, so the same-package view binder can assign these fields and SnippetBinder
     * can read them.
     */
    @BindView(R.id.image)
    SimpleDraweeView image;
    @BindView(R.id.title)
    TypefaceTextView title;
    @BindView(R.id.description)
    TypefaceTextView description;
    @BindView(R.id.site)
    TypefaceTextView site;

    public SnippetViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBind(Component component) {
        super.onBind(component);
    }
}
