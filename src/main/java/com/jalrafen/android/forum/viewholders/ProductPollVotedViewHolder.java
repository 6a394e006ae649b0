/*
 * Shows one product option of a poll after voting, with its vote tally. bindData fills the image,
 * brand and price from the option's product and makes the image open the product page. It then
 * colours the option green when it is the top choice and sizes a bar in proportion to its votes.
 * The constructor binds the views and fixes a 52 by 70 dp image size, smaller than the one used
 * for options still open to a vote.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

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

public class ProductPollVotedViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.top_label)
    public LinearLayout topLabel;

    @BindView(R.id.image)
    public MYNDraweeView image;

    @BindView(R.id.product_name)
    public TypefaceTextView productName;

    @BindView(R.id.product_price)
    public TypefaceTextView productPrice;

    @BindView(R.id.vote_count)
    public TypefaceTextView voteCount;

    @BindView(R.id.no_votes)
    public TypefaceTextView noVotes;

    @BindView(R.id.progress_layout)
    public LinearLayout progressLayout;

    @BindView(R.id.vote_layout)
    public LinearLayout voteLayout;


    private Context context;
    private ImageSize imageSize;
    private ScreenDelegate screenDelegate;

    public ProductPollVotedViewHolder(View view, Context context, ScreenDelegate screenDelegate) {
        super(view);
        ButterKnife.bind(this, view);
        this.context = context;
        // Converted to pixels once; every image request this holder makes is resized to these
        // bounds.
        imageSize = new ImageSize(Utils.dpToPx(52), Utils.dpToPx(70));
        this.screenDelegate = screenDelegate;
    }

    /**
     * totalVotes is used only as the divisor for the bar width, and only when this option has at
     * least one vote.
     */
    public void bindData(final PollOption pollOption, Number totalVotes) {
        if (pollOption.product != null) {
            String imageUrl = CloudinaryUtils.getCloudinaryUrl(pollOption.product.getImageEntryDefault(), 0.25f, Configurator.getSharedInstance().enableProgressiveJPEG);
            if (StringUtils.isEmpty(imageUrl)) {
                imageUrl = pollOption.product.getSearchImage();
            }
            if (StringUtils.isNotEmpty(imageUrl)) {
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                        .setPlaceholderImage(context.getResources().getDrawable(R.drawable.ic_no_image))
                        .build();
                image.setHierarchy(hierarchy);

                image.setController(MYNImagePipeline.with(imageUrl).setResizeOption(imageSize.getWidth(), imageSize.getHeight()).controller());
            } else {
                image.setController(null);
            }
            productName.setText(pollOption.product.getBrandsFilterFacet());
            productPrice.setText("Rs. " + pollOption.product.getDiscountedPrice());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The product is checked again at tap time because the listener holds the
                    // option object, not its product.
                    if (pollOption.product != null) {
                        Intent intent = new Intent(context, PDPActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("PDP_STYLE_ID", pollOption.product.getStyleId().toString());
                        intent.putExtras(bundle);
                        if (screenDelegate != null) {
                            intent.putExtra("_referrer_", screenDelegate.getScreenReferrer(null));
                        }
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            // With no product, the texts and tap are cleared, but the vote rows below are still
            // filled from the option.
            productName.setText("");
            productPrice.setText("");
            image.setOnClickListener(null);
            image.setImageResource(0);
        }
        // Every colour, visibility and bar size below is set in both branches, so a recycled
        // holder carries nothing over from its earlier option.
        voteLayout.setVisibility(View.VISIBLE);
        if (pollOption.top) {
            progressLayout.setBackgroundColor(context.getResources().getColor(R.color.green));
            voteCount.setTextColor(context.getResources().getColor(R.color.green));
            topLabel.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setBackgroundColor(context.getResources().getColor(R.color.forum_action_grey));
            voteCount.setTextColor(context.getResources().getColor(R.color.forum_text_dark_grey));
            topLabel.setVisibility(View.GONE);
        }

        if (pollOption.votes.intValue() > 0) {
            if (pollOption.isVoted) {
                // The count is passed twice, once to pick the plural form and once as the format
                // argument; the voter's own choice gets the "(You)" suffix.
                voteCount.setText(context.getResources().getQuantityString(R.plurals.forum_poll_num_voters, pollOption.votes.intValue(), pollOption.votes.intValue()) + " (You)");
            } else {
                voteCount.setText(context.getResources().getQuantityString(R.plurals.forum_poll_num_voters, pollOption.votes.intValue(), pollOption.votes.intValue()));
            }
            // bar width is this option's share of a 130dp maximum
            int progressBarWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pollOption.votes.intValue() * 130 / totalVotes.intValue(), context.getResources().getDisplayMetrics());
            // For example, 3 of 12 votes gives 3 * 130 / 12 = 32 dp after integer division, and a
            // lone vote on a one-vote poll gets the full 130 dp. The bar is always 15 dp high.
            int progressBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(progressBarWidth, progressBarHeight);
            progressLayout.setLayoutParams(layoutParams);
            noVotes.setVisibility(View.GONE);
            voteCount.setVisibility(View.VISIBLE);
        } else {
            voteCount.setVisibility(View.GONE);
            noVotes.setVisibility(View.VISIBLE);
            // With no votes the bar collapses to 0 by 0 and only the no-votes text shows.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
            progressLayout.setLayoutParams(layoutParams);
        }
    }
}
