/*
 * Binds a captioned image hero with a centered caption: prepare builds the image URI through
 * CloudinaryUtils and a match-parent, centered layout for the caption, and dataBind loads the
 * image with Fresco and fills the caption's color, title and description. The URI, the first
 * ImageRequest and the layout params are cached on the binder, so prepare must run before
 * dataBind, and later binds reuse the request. On the first bind the request waits for layout so
 * it can be resized to the image view's measured size, and without a URI the view gets a gray
 * placeholder instead.
 */
package com.jalrafen.android.feedv2.components.heroes.captionedimagecenter;

import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.heroes.captionedimage.models.CaptionedImageProps;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;
import com.jalrafen.android.feedv2.utils.ImageUtils;

public class CaptionedImageCenterBinder extends BaseBinder {

    private static final String TAG = CaptionedImageCenterBinder.class.getSimpleName();
    /**
     * Built once, inside the first posted layout callback, at that view's size, and reused
     * unchanged by every later bind.
     */
    private ImageRequest imageRequest;
    /**
     * Stays null when src is empty or the Cloudinary conversion throws, which sends dataBind to
     * the gray placeholder.
     */
    private Uri uri;
    /**
     * Shared caption layout; its height is overwritten with the measured image height inside the
     * posted callback.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public CaptionedImageCenterBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        final CaptionedImageProps props = (CaptionedImageProps) component.props;

        String imageUrl;
        float aspectRatio;
        Image image = props.image;
        // This ratio is always the one passed for the URL, so the image is requested at 1:1
        // whatever its own ratio is.
        float defaultAspectRatio = 1f; //1:1

        // The uri check makes repeat prepare calls skip the conversion once a URI exists.
        if (StringUtils.isNotEmpty(image.src) && uri == null) {
            imageUrl = image.src;
            aspectRatio = defaultAspectRatio;
            try {
                uri = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(
                        imageUrl,
                        aspectRatio,
                        Configurator.getSharedInstance().enableProgressiveJPEG
                ));
            } catch (Exception e) {
                // The failure is logged with the URL that caused it and then swallowed, leaving
                // uri null.
                L.put("URI", imageUrl);
                L.e(e);
                Log.e(TAG, StringUtils.EMPTY, e);
            }
        }

        // Created only once, and the posted runnable in dataBind writes its height, so prepare has
        // to run first.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    @Override
    public void dataBind(final BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

        if (baseComponentViewHolder instanceof CaptionedImageCenterViewHolder) {

            final CaptionedImageCenterViewHolder viewHolder = (CaptionedImageCenterViewHolder) baseComponentViewHolder;
            final CaptionedImageProps props = (CaptionedImageProps) component.props;
            Image image = props.image;

            // The view's ratio comes from the image data itself, not from the 1:1 ratio used to
            // build the URL.
            viewHolder.image.setAspectRatio(image.getAspectRatio());

            // Only the first bind builds a request; after that every holder reuses the size
            // measured on the first one.
            if (imageRequest == null) {
                // Wait for layout so the caption and resize options can use the measured image size
                viewHolder.image.post(new Runnable() {
                    @Override
                    public void run() {
                        // Makes the caption as tall as the measured image; for example, an image
                        // view 300 px tall gives the caption holder height 300.
                        layoutParams.height = viewHolder.image.getHeight();
                        viewHolder.captionHolder.setLayoutParams(layoutParams);

                        ImageRequestBuilder imageRequestBuilder;
                        // Checked after the caption is sized, so the caption still lays out
                        // without an image; imageRequest stays null, so the next bind posts again.
                        if (uri == null) {
                            ImageUtils.showGrayPlaceholder(viewHolder.image);
                            return;
                        }
                        imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);

                        // Resizing to the measured size makes the decoded bitmap match the view,
                        // for example 1080 by 1080 for a square view of full width.
                        imageRequest = imageRequestBuilder.setResizeOptions(new ResizeOptions(viewHolder.image.getWidth(), viewHolder.image.getHeight())).build();
                        // Passing the view's current controller lets Fresco reuse it on a recycled
                        // view, and the listener is an empty AMYNImageLoadingListener subclass
                        // built with the URI.
                        DraweeController newController = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .setOldController(viewHolder.image.getController())
                                .setControllerListener(new AMYNImageLoadingListener(uri) {
                                }).build();

                        viewHolder.image.setController(newController);
                    }
                });
            } else {
                // Later binds skip the wait for layout and attach the cached request right away,
                // keeping the size measured the first time.
                DraweeController newController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(viewHolder.image.getController())
                        .setControllerListener(new AMYNImageLoadingListener(uri) {
                        }).build();

                viewHolder.image.setController(newController);
            }

            // An empty color leaves the holder's previous background in place, and a string
            // Color.parseColor cannot read throws IllegalArgumentException.
            if (StringUtils.isNotEmpty(props.baseColor)) {
                viewHolder.captionHolder.setBackgroundColor(Color.parseColor(props.baseColor));
            }

            // Title and description are set as given, with no trimming, unlike the header text
            // binders.
            viewHolder.titleText.setText(props.title);
            viewHolder.descriptionText.setText(props.description);

            // Set click listener for the view
            handleCardClick(viewHolder, fragmentManagerHelper);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
    }
}
