/*
 * Holds the views of a store-brand hero card: a main image with title and description, a container
 * with four image and title pairs, an icon image and a caption holder. The constructor fills every
 * field through ButterKnife from the item view, which runs the matching ViewBinder. onBind only
 * delegates to the base class and sets none of these views.
 */
package com.jalrafen.android.feedv2.components.heroes.storebrand;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.views.TypefaceTextView;

public class StoreBrandViewHolder extends BaseComponentViewHolder {

    /**
     * Fields stay package-private because the binder in this package assigns them directly; making
     * them private would break that assignment.
     */
    @BindView(R.id.image)
    SimpleDraweeView image;
    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.description)
    TextView descriptionText;

    /**
     * image1 to image4 and title1 to title4 pair up by number inside this container.
     */
    @BindView(R.id.store_images_container)
    LinearLayout storeImagesContainer;

    @BindView(R.id.image_1)
    SimpleDraweeView image1;
    @BindView(R.id.image_2)
    SimpleDraweeView image2;
    @BindView(R.id.image_3)
    SimpleDraweeView image3;
    @BindView(R.id.image_4)
    SimpleDraweeView image4;
    @BindView(R.id.title_1)
    TypefaceTextView title1;
    @BindView(R.id.title_2)
    TypefaceTextView title2;
    @BindView(R.id.title_3)
    TypefaceTextView title3;
    @BindView(R.id.title_4)
    TypefaceTextView title4;

    @BindView(R.id.icon_image)
    SimpleDraweeView iconImage;
    @BindView(R.id.caption_holder)
    LinearLayout captionHolder;

    public StoreBrandViewHolder(final View itemView) {
        super(itemView);
        // Binding happens in the constructor, so a layout lacking any of the ids fails as soon as
        // the holder is created, not later when data is shown.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBind(final Component component) {
        super.onBind(component);
    }
}
