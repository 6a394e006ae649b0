/*
 * View holder for the brand profile card, exposing ten package-visible view fields that
 * BrandProfileBinder reads and fills.
 */
package com.jalrafen.android.feedv2.components.brandprofile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TagView;
import com.jalrafen.android.views.TypefaceTextView;

public class BrandProfileViewHolder extends BaseComponentViewHolder {

    /**
     * Field names and ids line up one to one with the lookups in
     * BrandProfileViewHolder$$ViewBinder.
     */
    @BindView(R.id.coverPic)
    SimpleDraweeView coverPic;

    @BindView(R.id.profilePic)
    ProfilePicView profilePic;

    @BindView(R.id.brandName)
    TypefaceTextView brandName;

    @BindView(R.id.badge)
    TagView badge;

    @BindView(R.id.brandBio)
    TypefaceTextView brandBio;

    @BindView(R.id.brandFollowersCount)
    TypefaceTextView brandFollowersCount;

    @BindView(R.id.removeProfile)
    ImageView removeProfile;

    @BindView(R.id.followProfile)
    LinearLayout followProfile;

    @BindView(R.id.followText)
    TypefaceTextView followText;

    @BindView(R.id.followIcon)
    ImageView followIcon;

    public BrandProfileViewHolder(View itemView) {
        super(itemView);
        // Fields are bound right after the base constructor, so they are set before any binder
        // uses the holder; a missing view fails here.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBind(Component component) {
        super.onBind(component);
    }
}
