/*
 * Finds the creator's image, initials and title views once at creation, so binding code can fill
 * them without searching the view tree each time.
 */
package com.jalrafen.android.feedv2.components.creatortitle;

import android.view.View;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class CreatorTitleViewHolder extends BaseComponentViewHolder {

    public SimpleDraweeView creatorImage;
    public TextView creatorNameInitials;
    public TextView creatorTitle;

    public CreatorTitleViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the inflated layout lacks an id, and such a field then
        // stays null for every bind.
        creatorImage = itemView.findViewById(R.id.creatorImage);
        creatorNameInitials = itemView.findViewById(R.id.creatorNameInitials);
        creatorTitle = itemView.findViewById(R.id.creatorTitle);
    }
}
