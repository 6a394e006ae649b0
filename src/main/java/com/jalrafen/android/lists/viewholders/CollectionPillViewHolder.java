/*
 * Shows one collection as a RecyclerView tile: up to three preview images, a "+N" tag for styles
 * beyond three, the collection name, an access icon for private collections, and the author's
 * picture and name. The constructor binds the view fields with Butter Knife. bindData then fills
 * them from a CollectionGist and falls back to an empty placeholder when images or counts are
 * missing. Each image slot asks CloudinaryUtils for a URL and loads it through the image pipeline
 * behind a tinted loading background. Taps on the images or placeholder go to the ClickListener,
 * and taps on the author area go to the UserClickListener.
 */
package com.jalrafen.android.lists.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.imagepipeline.image.ImageInfo;
import com.jalrafen.android.R;
import com.jalrafen.android.commons.utils.ColorUtils;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.retail.sdk.model.collections.CollectionGist;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionPillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = CollectionPillViewHolder.class.getSimpleName();
    private static final String IMAGE_PATH = "path";
    @BindView(R.id.collection_container)
    public LinearLayout container;
    @BindView(R.id.collection_empty_placeholder)
    public RelativeLayout emptyCollectionPlaceholder;
    @BindView(R.id.collection_user_container)
    public RelativeLayout userContainer;
    @BindView(R.id.collection_images)
    public LinearLayout imagesContainer;
    @BindView(R.id.collection_primary_image)
    public MYNDraweeView primaryImage;
    @BindView(R.id.collection_secondary_image_top)
    public MYNDraweeView secondaryImageTop;
    @BindView(R.id.collection_secondary_image_bottom)
    public MYNDraweeView secondaryImageBottom;
    @BindView(R.id.collection_count_tag)
    public LinearLayout countTag;
    @BindView(R.id.collection_count_text)
    public MyntraTextView countText;
    @BindView(R.id.collection_user_img)
    public ProfilePicView userPic;
    @BindView(R.id.collection_name)
    public MyntraTextView collectionName;
    @BindView(R.id.collection_user_name)
    public MyntraTextView userName;
    @BindView(R.id.collection_access)
    public ImageView collectionAccess;
    /**
     * Used to read resources. Set once in the constructor.
     */
    private Context context;
    private ClickListener clickListener;
    private UserClickListener userClickListener;
    /**
     * Row index from the latest bindData call.
     */
    private int position;
    /**
     * Built once per holder and reused each time a private collection is bound.
     */
    private PorterDuffColorFilter colorFilter;

    public CollectionPillViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        // Binding must happen before any use of the view fields, since every bindData step relies
        // on them.
        ButterKnife.bind(this, view);
        // SRC_ATOP repaints the icon's opaque pixels in message_word_color and keeps its shape.
        colorFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.message_word_color), PorterDuff.Mode.SRC_ATOP);
    }

    public void bindData(CollectionGist collection, int position) {
        this.position = position;

        setCollectionImages(collection);

        // Holders are recycled, so both branches set the placeholder and image-area visibility
        // explicitly instead of relying on the previous row's state.
        if (collection.isEmpty) {
            setEmptyCollectionImage();
        } else {
            hideEmptyCollectionImage();
            setCollectionImages(collection);
        }

        setCollectionName(collection);
        setCollectionAccess(collection);

        setUser(collection);

        // Stores the collection and its position on container under separate tag ids, for code
        // that reads them back from that view.
        container.setTag(R.id.tag_object, collection);
        container.setTag(R.id.tag_position, position);

        // Listeners are set on every bind. onClick tells these views apart by id.
        emptyCollectionPlaceholder.setOnClickListener(this);
        imagesContainer.setOnClickListener(this);
        userContainer.setOnClickListener(this);
    }

    /**
     * When images or styleCount is null, the count tag is hidden and the empty placeholder is
     * shown.
     */
    private void setCollectionImages(CollectionGist item) {
        Drawable emptyGraphic = context.getResources().getDrawable(R.drawable.empty_collection_square);
        // Example: styleCount 7 shows the tag "+4". Three or fewer styles hide the tag, since all
        // of them fit the three slots.
        if (item.images != null && item.styleCount != null) {

            if (item.styleCount > 3) {
                int countTagNumber = item.styleCount - 3;
                // Replacing "#" with "#66" puts alpha byte 66 in front of the colour digits, so
                // "#FF0000" becomes the translucent "#66FF0000".
                int fgColor = Color.parseColor(ColorUtils.hexCodeFromName(item.baseColor).replace("#", "#66"));
                String textColor = U.getTextColorColor(fgColor, itemView.getResources().getColor(R.color.BG_COLOR));
                countText.setTextColor(Color.parseColor(textColor));
                countTag.setBackgroundColor(fgColor);
                showCountTag(countTagNumber);
            } else {
                hideCountTag();
            }

            // Each slot needs both an image at that index and enough styles. With two images and
            // styleCount 2, the primary and top slots load, and the bottom slot shows the empty
            // graphic centred.
            if (item.images.size() > 0 && item.styleCount > 0) {
                secondaryImageTop.setBackgroundColor(Color.TRANSPARENT);
                secondaryImageBottom.setBackgroundColor(Color.TRANSPARENT);
                loadImage(0, primaryImage, item);
            } else {
                // A missing first image hides the whole image area in favour of the placeholder.
                setEmptyCollectionImage();
            }

            if (item.images.size() > 1 && item.styleCount > 1) {
                loadImage(1, secondaryImageTop, item);
            } else {
                secondaryImageTop.setImageDrawable(emptyGraphic);
                secondaryImageTop.setBackgroundColor(Color.TRANSPARENT);
                secondaryImageTop.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            if (item.images.size() > 2 && item.styleCount > 2) {
                loadImage(2, secondaryImageBottom, item);
            } else {
                secondaryImageBottom.setImageDrawable(emptyGraphic);
                secondaryImageBottom.setBackgroundColor(Color.TRANSPARENT);
                secondaryImageBottom.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        } else {
            // Without images or a count there is nothing to preview, so both the tag and the image
            // area give way to the placeholder.
            hideCountTag();
            setEmptyCollectionImage();
        }

    }

    private void showCountTag(int count) {
        countTag.setVisibility(View.VISIBLE);
        // The plus sign marks the number of styles not shown in the three slots.
        countText.setText("+" + count);
    }

    private void hideCountTag() {
        countTag.setVisibility(View.GONE);
    }

    private void setCollectionName(CollectionGist item) {
        collectionName.setText(item.name);
    }

    private void setUser(CollectionGist item) {
        // Any failure while filling the author views is logged and swallowed, so the tags and
        // listeners below still get set. Author views updated before the failure keep their new
        // values.
        try {
            userPic.setForListing(true);
            userPic.setSmallInitials();
            userPic.setUser(item.author);
            userPic.loadImageWithNull(40, 40);
            userName.setText(UserProfileUtils.getNameForPublicProfile(item.author));
        } catch (Exception e) {
            Log.e(TAG, e + "");
        }
    }

    private void setEmptyCollectionImage() {
        imagesContainer.setVisibility(View.GONE);
        emptyCollectionPlaceholder.setVisibility(View.VISIBLE);
    }

    private void hideEmptyCollectionImage() {
        imagesContainer.setVisibility(View.VISIBLE);
        emptyCollectionPlaceholder.setVisibility(View.GONE);
    }

    private void setCollectionAccess(CollectionGist item) {
        // StringUtils.equals accepts null, so a missing access value counts as not private and
        // hides the icon.
        if (StringUtils.equals(item.access, "private")) {
            collectionAccess.setColorFilter(colorFilter);
            collectionAccess.setVisibility(View.VISIBLE);
        } else {
            collectionAccess.setVisibility(View.GONE);
        }
    }

    /**
     * Here position is the image slot index, 0 to 2, not the row position field.
     */
    private void loadImage(int position, MYNDraweeView iv, CollectionGist item) {
        String loadingColor = "#E5E5E5";
        // A slot beyond the end of previewColors keeps the default colour. The "1A" prefix
        // makes the loading colour mostly transparent.
        if (position < item.previewColors.size() && item.previewColors.get(position) != null) {
            loadingColor = ColorUtils.hexCodeFromName(item.previewColors.get(position)).replace("#", "#1A");
        }

        // A final copy is needed because the anonymous downloader below captures it.
        String loadingColorFinal = loadingColor;
        // The view is held weakly, so a reply after the view is gone does nothing; the callback
        // checks the reference before touching the view.
        CloudinaryUtils.getCloudinaryUrl(item.images.get(position), .5f, new CloudinaryImageDownloader(new WeakReference<>(iv)) {
            @Override
            public void sendImageDownloadRequest(String imageUrl) {
                super.sendImageDownloadRequest(imageUrl);
                if (imageReference != null && imageReference.get() != null) {
                    // Clears the previous image and shows the loading colour until the pipeline
                    // reports the final image.
                    imageReference.get().setBackgroundColor(Color.parseColor(loadingColorFinal));
                    imageReference.get().setImageDrawable(null);
                    imageReference.get().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (StringUtils.isNotEmpty(imageUrl)) {
                        imageReference.get().setController(MYNImagePipeline.with(imageUrl).listener(new AMYNImageLoadingListener(imageUrl) {
                            @Override
                            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                                super.onFinalImageSet(s, imageInfo, animatable);
                                // Once the image is set, the loading colour is removed.
                                imageReference.get().setBackgroundColor(Color.TRANSPARENT);
                            }
                        }).controller());
                    } else {
                        // With no URL from Cloudinary, the stored image entry is parsed as JSON
                        // and its "path" value is loaded directly. An entry that fails to parse is
                        // only logged, so the loading colour stays.
                        try {
                            String default_image = new JSONObject(item.images.get(position)).getString(IMAGE_PATH);
                            if (default_image != null && !default_image.equals("")) {
                                imageReference.get().setController(MYNImagePipeline.with(default_image).listener(new AMYNImageLoadingListener(default_image) {
                                    @Override
                                    public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                                        super.onFinalImageSet(s, imageInfo, animatable);
                                        imageReference.get().setBackgroundColor(Color.TRANSPARENT);
                                    }
                                }).controller());
                            }
                        } catch (JSONException e) {
                            Log.e(CollectionPillViewHolder.TAG, "Unable to parse image JSON");
                            L.e(e);
                        }
                    }
                }
            }

            @Override
            public void onUrlProvided(String imageUrl) {
                super.onUrlProvided(imageUrl);
            }
        });
    }

    public void setClickListener(ClickListener listner) {
        clickListener = listner;
    }

    public void setUserClickListener(UserClickListener listner) {
        userClickListener = listner;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.collection_empty_placeholder:
                if (clickListener != null)
                    clickListener.onClick(view);
                break;
            case R.id.collection_images:
                if (clickListener != null)
                    clickListener.onClick(view);
                break;
            case R.id.collection_user_container:
                if (userClickListener != null)
                    userClickListener.onClick(view);
                break;
            default:
                if (clickListener != null)
                    clickListener.onClick(view);
        }
    }

    /**
     * Receives taps on the author area.
     */
    public interface UserClickListener {
        void onClick(View view);
    }

    public interface ClickListener {
        void onClick(View view);
    }
}
