/*
 * Binds a banner component: an image sized by its aspect ratio, two alt texts and card click
 * handling. prepare turns the props image source into a uri once and measures a width from the
 * screen. dataBind sizes the views and loads the image through Fresco. dataBind depends on prepare
 * having run, because without a uri no image or click handler is set. The uri, size and built
 * ImageRequest live on the binder and persist across rebinds, while the view holder is not kept.
 */
package com.jalrafen.android.feedv2.components.banner;

import android.net.Uri;
import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.banner.models.BannerProps;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.components.slider.SliderBinder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class BannerBinder extends BaseBinder {

    private static final String TAG = BannerBinder.class.getSimpleName();


    /**
     * Width in pixels of the screen less 18 dp, used only to derive the image height inside a
     * slider.
     */
    private int size;
    /**
     * Parsed once in prepare. It stays null when the source is empty or parsing throws, and a null
     * value skips image loading and click handling in dataBind.
     */
    private Uri uri;
    /**
     * Built on the first bind after layout and reused later, so its resize dimensions come from
     * the first measured view.
     */
    private ImageRequest imageRequest;

    public BannerBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        // On a 360 dp wide screen this converts 342 dp to pixels. It is recomputed on every
        // prepare call, unlike uri.
        size = Utils.dpToPx(fragmentManagerHelper.getBaseTabFragment().getContext().getResources().getConfiguration().screenWidthDp - 18);
        BannerProps bannerProps = (BannerProps) component.props;
        Image image = bannerProps.image;
        // The uri == null check keeps the first parsed uri across repeated prepare calls.
        if (StringUtils.isNotEmpty(image.src) && uri == null) {
            try {
                uri = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, 1.0f));

            } catch (Exception e) {
                // On failure uri stays null and the image is never loaded; the source string goes
                // to L before the exception.
                L.put("URI", image.src);
                L.e(e);
                Log.e(TAG, "", e);
            }
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder h, IFragmentManagerHelper fragmentManagerHelper) {
        if (h instanceof BannerViewHolder) {
            BannerViewHolder viewHolder = ((BannerViewHolder) h);
            BannerProps bannerProps = (BannerProps) component.props;
            Image image = bannerProps.image;
            // Container and image share the props' ratio so the layout reserves space before the
            // image arrives, with the placeholder color shown meanwhile.
            viewHolder.container.setAspectRatio(image.getAspectRatio());
            viewHolder.container.setBackgroundColor(U.getPlaceholderBackgroundColor());
            viewHolder.image.setAspectRatio(image.getAspectRatio());
            viewHolder.altH1Text.setText(image.altH1);
            viewHolder.altText.setText(image.alt);

            if (uri != null) {
                // Inside a slider the image height is derived from the screen-based width
                if (component.parent.parent != null && component.parent.parent.getBinder() instanceof SliderBinder) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
                    // A ratio of zero or less keeps the existing height and avoids dividing by
                    // zero. For example, size 1000 with ratio 2.0 gives height 500, and ratio 3.0
                    // gives 333 after the int cast.
                    if (image.getAspectRatio() > 0) {
                        layoutParams.height = (int) (size / image.getAspectRatio());
                    }
                    viewHolder.image.setLayoutParams(layoutParams);
                }
                if (imageRequest == null) {
                    // Build the request once the view is laid out so it can be resized to the view
                    viewHolder.image.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
                            // An unmeasured view reports 0, and then the request is built without
                            // resize options.
                            if (viewHolder.image.getWidth() > 0 && viewHolder.image.getHeight() > 0) {
                                imageRequest = builder.setResizeOptions(new ResizeOptions(viewHolder.image.getWidth(), viewHolder.image.getHeight())).build();
                            } else {
                                imageRequest = builder.build();
                            }

                            // setOldController lets Fresco reuse the holder's previous controller;
                            // animated images start once loaded.
                            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(imageRequest)
                                    .setOldController(viewHolder.image.getController())
                                    .setControllerListener(new AMYNImageLoadingListener(uri) {
                                    })
                                    .setAutoPlayAnimations(true)
                                    .build();

                            viewHolder.image.setController(draweeController);
                        }
                    });
                } else {
                    // Reuses the cached request, so a recycled holder of another size still gets
                    // the first view's resize dimensions.
                    DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(viewHolder.image.getController())
                            .setControllerListener(new AMYNImageLoadingListener(uri) {
                            })
                            .setAutoPlayAnimations(true)
                            .build();
                    viewHolder.image.setController(draweeController);
                }
                // Reached only when a uri exists, so an imageless banner gets no card click
                // handling here.
                handleCardClick(viewHolder, fragmentManagerHelper);
            }
        }
    }


    /**
     * Nothing is released; the cached uri and request stay on the binder.
     */
    @Override
    public void unbind(BaseComponentViewHolder h, IFragmentManagerHelper fragmentManagerHelper) {

    }

}
