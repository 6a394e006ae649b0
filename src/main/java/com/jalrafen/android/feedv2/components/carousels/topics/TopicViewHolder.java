/*
 * Holds the views of one topic tile in a RecyclerView and fills them from a PersonaliseItem. The
 * constructor binds the annotated fields through ButterKnife. onBindData paints a top-to-bottom
 * gradient ending in the item's base colour, sets the tile background and category text, then
 * converts the thumbnail URL to a URI. Loading the image is deferred with image.post so the view's
 * measured size can serve as Fresco resize options, and the uri field carries the URI from the
 * bind to the posted runnable.
 */
package com.jalrafen.android.feedv2.components.carousels.topics;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.retention.data.models.PersonaliseItem;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;
import com.jalrafen.android.feedv2.utils.ImageUtils;

public class TopicViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = TopicViewHolder.class.getSimpleName();

    @BindView(R.id.grid_item_holder) public FrameLayout mTopLayout;
    @BindView(R.id.img_topic_top) SimpleDraweeView image;
    @BindView(R.id.follow_btn_img) ImageView followBtnImg;
    @BindView(R.id.grid_topic_item) LinearLayout gridItemPersonalise;
    @BindView(R.id.ll_personalize_gradient) LinearLayout llGradient;
    @BindView(R.id.tv_personalize_text) TypefaceTextView mCategory;

    /**
     * The request and URI are kept in fields because the posted runnable reads them after
     * onBindData has returned.
     */
    private ImageRequest imageRequest;
    private Uri uri;
    private GradientDrawable gd = null;

    public TopicViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void onBindData(PersonaliseItem pItem, int pos) {
        // Reset at each bind so that an item with an empty or unconvertible URL shows the
        // placeholder, not the previous item's image.
        uri = null;
        if (StringUtils.isNotEmpty(pItem.baseColor)) {
            // trim strips surrounding spaces before parsing; for "#FF0000" the overlay fades from
            // fully transparent at the top to opaque red at the bottom.
            gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, Color.parseColor(pItem.baseColor.trim())});
        } else {
            // With no base colour, the int passed as pos is used directly as the end colour, the
            // same value that becomes the tile background below.
            gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, pos});
        }
        if (gd != null)
            llGradient.setBackground(gd);

        mTopLayout.setBackgroundColor(pos);
        mCategory.setText(pItem.displayName);
        if (StringUtils.isNotEmpty(pItem.thumbnailImageUrl)) {
            try {
                // The URL goes through CloudinaryUtils with factor 0.3f and the shared
                // progressive-JPEG flag; any exception logs the source URL and leaves uri null.
                uri = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(pItem.thumbnailImageUrl,
                        0.3f, Configurator.getSharedInstance().enableProgressiveJPEG));
            } catch (Exception e) {
                uri = null;
                L.put("URI", pItem.thumbnailImageUrl);
                L.e(e);
                Log.e(TAG, "", e);
            }
        }
        // Posting defers the work to the view's message queue, so width and height are read when
        // the runnable runs rather than during binding.
        image.post(new Runnable() {
            @Override public void run() {
                if (uri == null) {
                    ImageUtils.showGrayPlaceholder(image);
                    return;
                }
                final ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
                // With a zero width or height no request is set and the view keeps its current
                // controller; a 300x200 view asks Fresco to resize to 300x200.
                if (image.getWidth() > 0 && image.getHeight() > 0) {
                    imageRequest = requestBuilder.setResizeOptions(new ResizeOptions(image.getWidth(),
                            image.getHeight())).build();
                    // Passing the old controller lets Fresco reuse it when the holder is recycled.
                    DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(image.getController()).build();
                    image.setController(controller);
                }
            }
        });
    }

    /**
     * Callback for a tap on a tile, given the tapped view and its position.
     */
    public interface OnPersonaliseClickListener {
        void OnPersonalizeClicked(View view, int position);
    }
}
