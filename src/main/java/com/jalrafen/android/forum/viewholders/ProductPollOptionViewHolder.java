/*
 * Shows one product option in a poll that the user can still vote on. The constructor binds the
 * views and fixes a 172 by 230 dp image size. bindData fills the image, brand and price from the
 * option's product and makes the image open the product page. setActions separately wires the vote
 * button to the poll callback with the option's position.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.PDPActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.PollOption;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class ProductPollOptionViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.image)
    public MYNDraweeView image;

    @BindView(R.id.product_name)
    public TypefaceTextView productName;

    @BindView(R.id.product_price)
    public TypefaceTextView productPrice;

    @BindView(R.id.vote_button)
    public TypefaceTextView voteButton;

    private Context context;
    private ImageSize imageSize;
    private ScreenDelegate screenDelegate;

    public ProductPollOptionViewHolder(View view, Context context, ScreenDelegate screenDelegate) {
        super(view);
        ButterKnife.bind(this, view);
        this.context = context;
        // Converted to pixels once here; every image request this holder makes is resized to these
        // bounds.
        imageSize = new ImageSize(Utils.dpToPx(172), Utils.dpToPx(230));
        this.screenDelegate = screenDelegate;
    }

    public void bindData(final PollOption pollOption) {
        if (pollOption.product != null) {
            // When the scaled image URL comes back empty, the product's search image is used
            // instead. If both are empty, the image from an earlier bind is cleared.
            String imageUrl = CloudinaryUtils.getCloudinaryUrl(pollOption.product.getImageEntryDefault(), 0.5f, Configurator.getSharedInstance().enableProgressiveJPEG);
            if (StringUtils.isEmpty(imageUrl)) {
                imageUrl = pollOption.product.getSearchImage();
            }
            if (StringUtils.isNotEmpty(imageUrl)) {
                // A new hierarchy with a no-image placeholder is set on each bind, so the
                // placeholder shows while the request loads.
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                        .setPlaceholderImage(context.getResources().getDrawable(R.drawable.ic_no_image))
                        .build();
                image.setHierarchy(hierarchy);
                image.setController(MYNImagePipeline.with(imageUrl).setResizeOption(imageSize.getWidth(), imageSize.getHeight()).controller());
            } else {
                image.setController(null);
            }
            productName.setText(pollOption.product.getBrandsFilterFacet());
            // The price is appended as given after the fixed rupee prefix, with no formatting
            // here.
            productPrice.setText("Rs. " + pollOption.product.getDiscountedPrice());

            // The listener holds the option from this bind, so a tap opens the product page for
            // that product's style id. The referrer extra is added only when a delegate was passed
            // to the constructor.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PDPActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("PDP_STYLE_ID", pollOption.product.getStyleId().toString());
                    intent.putExtras(bundle);
                    if (screenDelegate != null) {
                        intent.putExtra("_referrer_", screenDelegate.getScreenReferrer(null));
                    }
                    context.startActivity(intent);
                }
            });
        } else {
            // With no product, the texts are blanked, the tap is removed and the image is reset
            // with resource id 0, so a recycled holder shows nothing from its earlier option.
            productName.setText("");
            productPrice.setText("");
            image.setOnClickListener(null);
            image.setImageResource(0);
        }
    }

    /**
     * position is captured when this is called, so the button must be re-wired whenever the holder
     * shows an option at another position.
     */
    public void setActions(final int position, final BasePollViewHolder.OnPoll listner) {
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.polled(position);
            }
        });
    }
}
