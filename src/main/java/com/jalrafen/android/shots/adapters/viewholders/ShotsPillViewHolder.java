/*
 * Shows one shot as a card: its image, its trimmed description, and the poster's picture and name.
 * Taps on the image or the poster area go to listeners the adapter sets. The constructor binds the
 * view fields. bindData then runs the image, description and user setters in that order, stores
 * the shot as a tag on the container, and registers this holder as the click handler for two
 * views. onClick chooses a listener by the tapped view's id.
 */
package com.jalrafen.android.shots.adapters.viewholders;

import android.graphics.PointF;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.jalrafen.android.R;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.shots.models.Shot;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.utils.DamUtils;

import org.apache.commons.lang3.StringUtils;

public class ShotsPillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.shots_item_container)
    public LinearLayout container;

    @BindView(R.id.shots_item_image)
    MYNDraweeView shotsItemImage;

    @BindView(R.id.shots_item_desc)
    public TypefaceTextView shotsItemDesc;

    @BindView(R.id.user_container)
    public RelativeLayout userContainer;

    @BindView(R.id.user_pic)
    public ProfilePicView userPic;

    @BindView(R.id.user_name)
    public TypefaceTextView userName;

    /**
     * Either listener may be null. onClick checks each one before calling it, so a tap with no
     * listener does nothing.
     */
    private ClickListener clickListener;
    private UserClickListener userClickListener;

    public ShotsPillViewHolder(View itemView) {
        super(itemView);
        // Fills the @BindView fields from itemView. They must be set before bindData runs, or the
        // setters would dereference null views.
        ButterKnife.bind(this, itemView);
    }

    public void bindData(Shot shot, int position) {
        setShotImage(shot);
        setShotDesc(shot);
        setUser(shot);

        // The tag holds the shot object itself, not the position, under the R.id.position key.
        container.setTag(R.id.position, shot);

        // Both listeners are set on every bind. View.setOnClickListener replaces the earlier one,
        // so rebinding does not stack handlers.
        shotsItemImage.setOnClickListener(this);
        userContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shots_item_image:
                if (clickListener != null)
                    clickListener.onClick(v);
                break;
            case R.id.user_container:
                if (userClickListener != null)
                    userClickListener.onClick(v);
                break;
            // Any id other than the image and the poster area is routed to clickListener, the same
            // as the image.
            default:
                if (clickListener != null)
                    clickListener.onClick(v);
                break;
        }
    }

    private void setShotImage(Shot shot) {
        // With no image the controller is cleared, so a recycled holder does not show an older
        // shot's picture.
        if (shot == null || StringUtils.isEmpty(shot.image)) {
            shotsItemImage.setController(null);
            return;
        }

        // The image string is passed with 0.5f as the second argument. If the resulting URL is
        // empty, the hierarchy and controller setup below is skipped.
        String shotImageUrl = DamUtils.getCloudinaryUrlFromImageUrl(shot.image, 0.5f);

        // The width is used for both sides, so the requested size is square. Before layout,
        // getWidth returns 0.
        ImageSize size = new ImageSize(shotsItemImage.getWidth(), shotsItemImage.getWidth());
        if (StringUtils.isNotEmpty(shotImageUrl)) {
            // A new hierarchy with the placeholder drawable is built on each bind that has a URL.
            final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(itemView.getResources())
                    .setPlaceholderImage(itemView.getResources().getDrawable(R.drawable.placeholder))
                    .build();
            shotsItemImage.setHierarchy(hierarchy);
            // Resize options are set only for a measured view. On a first bind before layout the
            // width is 0, so the else branch loads without resizing.
            if (size.getWidth() > 0 && size.getHeight() > 0) {
                shotsItemImage.setController(MYNImagePipeline.with(shotImageUrl).setResizeOption(size.getWidth(),
                        size.getHeight()).setAutoPLayAnim(true).controller());
            } else {
                shotsItemImage.setController(MYNImagePipeline.with(shotImageUrl).setAutoPLayAnim(
                        true).controller());
            }
            // The focus point is given as fractions of width and height: (0.5, 0) is the
            // horizontal centre of the top edge.
            shotsItemImage.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0));
        }
    }

    private void setShotDesc(Shot shot) {
        if (shot == null)
            return;

        // A null description shows the fallback string. A blank one trims to an empty string and
        // is shown as such.
        shotsItemDesc.setText(shot.description == null
                ? itemView.getResources().getString(R.string.wishlist_without_description)
                : StringUtils.trim(shot.description));
    }

    private void setUser(Shot shot) {
        // With no shot or no user, the picture and name are not touched.
        if (shot == null || shot.user == null)
            return;

        userPic.setForListing(true);
        userPic.setSmallInitials();
        userPic.setUser(shot.user);
        userPic.loadImageWithNull(40, 40);

        userName.setText(UserProfileUtils.getNameForPublicProfile(shot.user));
    }

    /**
     * This can be called before or after bindData, because onClick reads the field only when a tap
     * arrives.
     */
    public void setClickListener(ClickListener listner) {
        this.clickListener = listner;
    }

    public void setUserClickListener(UserClickListener listner) {
        this.userClickListener = listner;
    }


    public interface UserClickListener {
        void onClick(View view);
    }

    public interface ClickListener {
        void onClick(View view);
    }
}
