/*
 * Renders one option of an image poll after voting. It shows a thumbnail, a bar whose width is
 * proportional to the option's share of all votes, the vote count, and a top label. bindData sets
 * every view on each call and remembers the option, so onClick can open ImageActivity with that
 * option's image as a one-item list. The bar, count and label switch between orange and grey
 * depending on whether the option is marked top.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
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
import com.jalrafen.android.forum.ImageActivity;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.PollOption;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;
import com.jalrafen.retail.sdk.model.Image;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ImagePollVotedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.post_image)
    public MYNDraweeView image;

    @BindView(R.id.vote_count)
    public TypefaceTextView voteCount;

    @BindView(R.id.progress_bar)
    public LinearLayout progressLayout;


    @BindView(R.id.vote_layout)
    public LinearLayout voteLayout;


    @BindView(R.id.no_votes)
    public TypefaceTextView noVotes;

    @BindView(R.id.top_label)
    public LinearLayout topLabel;


    private Context context;
    private ImageSize imageSize;
    private PollOption pollOption;

    public ImagePollVotedViewHolder(View itemView, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        // Thumbnail decode size is 60 dp converted to pixels on both sides, passed to the image
        // pipeline as the resize option.
        this.imageSize = new ImageSize(Utils.dpToPx(60), Utils.dpToPx(60));
    }

    /**
     * totalVotes must be non-zero whenever option.votes is positive, because it divides the bar
     * width.
     */
    public void bindData(PollOption option, Number totalVotes) {
        if (option.image != null) {

            // An empty URL from CloudinaryUtils clears the image but still attaches the click
            // listener below.
            String imageURL = CloudinaryUtils.getCloudinaryUrl(option.image.url, 0.25f);
            if (StringUtils.isNotEmpty(imageURL)) {
                // A focus point of (0.5, 0) keeps the horizontal centre and the top edge when the
                // image is cropped. The placeholder shows while the image loads.
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).setActualImageFocusPoint(new PointF(0.5f, 0)).setPlaceholderImage(context.getResources().getDrawable(R.drawable.default_placeholder)).build();
                image.setHierarchy(hierarchy);
                image.setController(MYNImagePipeline.with(imageURL).setResizeOption(imageSize.getWidth(), imageSize.getHeight()).controller());
            } else {
                image.setImageResource(0);
            }
            // pollOption is set only when an image exists, and that is also the only case where
            // the click listener is attached, so onClick always has an image to show.
            this.pollOption = option;
            image.setOnClickListener(this);
        } else {
            image.setOnClickListener(null);
            image.setImageResource(0);
        }

        voteLayout.setVisibility(View.VISIBLE);
        if (option.top) {
            progressLayout.setBackgroundColor(context.getResources().getColor(R.color.myntra_orange_color));
            voteCount.setTextColor(context.getResources().getColor(R.color.myntra_orange_color));
            topLabel.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setBackgroundColor(context.getResources().getColor(R.color.daddy_grey_color));
            voteCount.setTextColor(context.getResources().getColor(R.color.mid_grey_color));
            topLabel.setVisibility(View.GONE);
        }

        // With zero votes the count is hidden, the no-votes label is shown, and the bar collapses
        // to 0 by 0.
        if (option.votes.intValue() > 0) {
            if (option.isVoted) {
                // The plural resource picks its form from the count, which is also the format
                // argument; " (You)" marks the option the user voted for.
                voteCount.setText(context.getResources().getQuantityString(R.plurals.votes, option.votes.intValue(), option.votes.intValue()) + " (You)");
            } else {
                voteCount.setText(context.getResources().getQuantityString(R.plurals.votes, option.votes.intValue(), option.votes.intValue()));
            }
            // Bar width is votes * 130 / totalVotes in integer dp before conversion to pixels. For
            // example, 3 of 8 votes gives 390 / 8 = 48 dp, and an option holding every vote gets
            // the full 130 dp.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, option.votes.intValue() * 130 / totalVotes.intValue(), context.getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());

            // New layout params replace any set for a previous option; the bar height is fixed at
            // 15 dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            progressLayout.setLayoutParams(layoutParams);
            voteCount.setVisibility(View.VISIBLE);
            noVotes.setVisibility(View.GONE);
        } else {
            voteCount.setVisibility(View.GONE);
            noVotes.setVisibility(View.VISIBLE);
            progressLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }

    }

    @Override
    public void onClick(View v) {
        // The single image goes into an ArrayList under IMAGE_LIST, because putSerializable needs
        // a Serializable list type.
        Intent fullImageIntent = new Intent(context, ImageActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<Image> imageList = new ArrayList<>();
        imageList.add(pollOption.image);
        bundle.putSerializable("IMAGE_LIST", imageList);
        fullImageIntent.putExtras(bundle);
        context.startActivity(fullImageIntent);
    }

}
