/*
 * Feed view holder for the onboarding profile-edit card. It holds the profile picture, a clickable
 * label, and the name and bio inputs, which ButterKnife fills in from the item view. onBind adds
 * nothing beyond the base class.
 */
package com.jalrafen.android.feedv2.components.onboard;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public class OBEditProfileViewHolder extends BaseComponentViewHolder {

    @BindView(R.id.profilePicView)
    ProfilePicView mProfilePicView;

    @BindView(R.id.click_action)
    TypefaceTextView mClickAction;

    @BindView(R.id.full_name)
    MaterialEditText mFullNameEditText;

    @BindView(R.id.bio)
    MaterialEditText mBioEditText;

    public OBEditProfileViewHolder(View itemView) {
        super(itemView);
        // The fields stay null until this call, so they can only be used once construction
        // finishes.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBind(Component component) {
        super.onBind(component);
    }
}
