/*
 * Fills the left pane of a DIY detail card with a description and the author's name, picture and
 * follow tag. onBind finds the description in a sibling component through the component's parent
 * and reads the author from DiyRackProps. Each helper then sets text and visibility. It hides its
 * views when the data is missing or when setting them throws.
 */
package com.jalrafen.android.feedv2.components.carousels.diyrack.detaildialog;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.carousels.diyrack.models.DiyRackProps;
import com.jalrafen.android.feedv2.components.texts.description.models.DescriptionProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TagView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.User;

import org.apache.commons.lang3.StringUtils;

public class DiyCardLeftDetailViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = DiyCardLeftDetailViewHolder.class.getSimpleName();

    @BindView(R.id.diy_description)
    TypefaceTextView diyDescription;
    @BindView(R.id.user_name)
    TypefaceTextView userName;
    @BindView(R.id.user_image)
    ProfilePicView userImage;
    @BindView(R.id.follow_button)
    TagView tagView;

    public DiyCardLeftDetailViewHolder(View itemView) {
        super(itemView);
        // Fills the four annotated fields from itemView, and this must run before onBind uses
        // them.
        ButterKnife.bind(this, itemView);
    }

    public void onBind(Component component) {
        // props is cast to DiyRackProps, so the component passed in must carry that type.
        bindDiyDescription(component.parent.getComponentFor(ComponentType.DESCRIPTION_TEXT));
        bindUserInfo(((DiyRackProps) component.props).author);
    }

    private void bindDiyDescription(Component component) {
        // With no description component or no props, the view keeps whatever visibility it already
        // had.
        if (component != null) {
            DescriptionProps descriptionProps = (DescriptionProps) component.props;
            if (descriptionProps != null) {
                try {
                    // Null or empty text hides the view instead of showing a blank line.
                    if (StringUtils.isEmpty(descriptionProps.text)) {
                        diyDescription.setVisibility(View.GONE);
                    } else {
                        diyDescription.setVisibility(View.VISIBLE);
                        diyDescription.setText(descriptionProps.text);
                    }
                } catch (Exception e) {
                    // Any failure while setting the text also hides the description.
                    diyDescription.setVisibility(View.GONE);
                }
            }
        }
    }

    private void bindUserInfo(User user) {
        if (user == null) {
            userName.setVisibility(View.GONE);
            userImage.setVisibility(View.GONE);
            tagView.setVisibility(View.GONE);
        } else {
            try {
                userName.setText(UserProfileUtils.getNameForPublicProfile(user));
                userImage.setForListing(true);
                userImage.setUser(user);
                userImage.setSmallInitials();
                userImage.loadImageWithNull(25, 25);
                tagView.setUser(user);
            } catch (Exception e) {
                userName.setVisibility(View.GONE);
                userImage.setVisibility(View.GONE);
                tagView.setVisibility(View.GONE);
            }
        }
    }
}
