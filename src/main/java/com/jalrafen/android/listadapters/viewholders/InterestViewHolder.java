/*
 * Shows one interest topic in a RecyclerView row: a name, a thumbnail over a rounded colored
 * background, and a gradient in the same color. The constructor binds the views, loads the
 * fallback palette and makes this holder the remove label's click handler. bindData redraws the
 * row for each item, and a tap on remove reports the last bound position through
 * RemoveInterestListener.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.retention.data.models.PersonaliseItem;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class InterestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.topicimage)
    public MYNDraweeView topicImage;
    @BindView(R.id.gradient)
    public LinearLayout gradient;
    @BindView(R.id.topic)
    public TypefaceTextView topicName;
    @BindView(R.id.d5_removetopic)
    public TypefaceTextView removetopic;
    /**
     * Fallback colors for items without a baseColor; the array must hold at least one color,
     * because the index is taken modulo its length.
     */
    private int[] d7_topics_colors;
    /**
     * One drawable per holder, recolored on each bind instead of being recreated; its corner
     * radius is set once in the constructor.
     */
    private GradientDrawable bgColorDrawable;
    private int position;
    private RemoveInterestListener removeInterestListener;

    public InterestViewHolder(View itemView, RemoveInterestListener removeInterestListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.removeInterestListener = removeInterestListener;
        d7_topics_colors = itemView.getContext().getResources().getIntArray(R.array.d7_topics_colors);
        removetopic.setOnClickListener(this);
        bgColorDrawable = new GradientDrawable();
        bgColorDrawable.setCornerRadius(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.personalise_topicimages_cornerradius));
    }

    public void bindData(int pos, PersonaliseItem personaliseItem) {
        this.position = pos;
        topicName.setText("");
        // Clears the previous item's image, so a recycled row whose item has no thumbnail shows
        // only the colored background.
        topicImage.setImageDrawable(null);
        topicName.setText(personaliseItem.displayName);
        if (StringUtils.isNotEmpty(personaliseItem.baseColor)) {
            // A baseColor that Color.parseColor cannot read, even after trimming, throws
            // IllegalArgumentException and stops the bind.
            bgColorDrawable.setColor(Color.parseColor(personaliseItem.baseColor.trim()));
        } else {
            // Example: position 7 with a five-color palette picks index 7 % 5 = 2.
            bgColorDrawable.setColor(d7_topics_colors[position % d7_topics_colors.length]);
        }
        topicImage.setBackground(bgColorDrawable);
        if (StringUtils.isNotEmpty(personaliseItem.thumbnailImageUrl)) {
            loadImage(topicImage, personaliseItem.thumbnailImageUrl.trim());
        }
        GradientDrawable gd;
        if (StringUtils.isNotEmpty(personaliseItem.baseColor)) {
            // Fades from color 0, fully transparent, at the top to the item color at the bottom,
            // using the same color choice as the background above.
            gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, Color.parseColor(personaliseItem.baseColor.trim())});
        } else {
            gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, d7_topics_colors[position % d7_topics_colors.length]});
        }
        gradient.setBackground(gd);
    }

    private void loadImage(MYNDraweeView imageView, String url) {
        // Falls back to the raw URL when the Cloudinary conversion gives an empty string; when
        // both are empty nothing is loaded. Requests are resized to 98 by 134 dp, converted to
        // pixels.
        String imageUrl = CloudinaryUtils.getCloudinaryUrlFromImageUrl(url, 0.3f);
        if (StringUtils.isEmpty(imageUrl)) {
            imageUrl = url;
        }
        if (StringUtils.isNotEmpty(imageUrl)) {
            imageView.setController(MYNImagePipeline.with(imageUrl).setResizeOption(U.convertDPTOPixels(98.0f), U.convertDPTOPixels(134.0f)).controller());
        }
    }

    @Override
    public void onClick(View v) {
        // Sends the position stored by the last bindData call, so the row has to be rebound
        // whenever its position changes for the right item to be named.
        removeInterestListener.removeInterest(position);
    }

    public interface RemoveInterestListener {
        void removeInterest(int position);
    }

}
