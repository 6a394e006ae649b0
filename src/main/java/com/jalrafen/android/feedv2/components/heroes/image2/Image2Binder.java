/*
 * Binds a two-image hero component into Image2ViewHolder through Fresco. prepare turns the first
 * two image sources into URIs and stores them in fields. dataBind then builds one ImageRequest per
 * slot, sized to the view, caches it for reuse, and wires taps to open the image list at that
 * index. The URIs, requests and list all live on the binder instance, so prepare has to run before
 * dataBind, and later binds reuse what the first successful bind built.
 */
package com.jalrafen.android.feedv2.components.heroes.image2;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.components.heroes.image2.models.Image2Props;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class Image2Binder extends BaseBinder {
    private static final String TAG = Image2Binder.class.getSimpleName();

    /**
     * Set at most once by prepare. It stays null when the source is empty or the conversion
     * throws, and dataBind then shows a placeholder.
     */
    private Uri uri1;
    private Uri uri2;
    /**
     * Cached after the first successful posted load. Later binds skip the size lookup and keep the
     * same resize dimensions, even if the view's size has changed.
     */
    private ImageRequest imageRequest1;
    private ImageRequest imageRequest2;

    /**
     * Shared with the click listeners, which read this field when tapped rather than at bind time.
     * They see whatever list prepare last assigned.
     */
    private ArrayList<Image> images = new ArrayList<>();

    public Image2Binder(Component data) {
        super(data);
    }

    @Override public void prepare(final IFragmentManagerHelper fragmentManagerHelper) {

        final Image2Props image2Props = (Image2Props) component.props;

        images = image2Props.images;

        Image image;
        if (image2Props.images.size() > 0) {

            image = image2Props.images.get(0);

            // The uri1 == null guard makes this a one-time conversion: calling prepare again with
            // new props keeps the first URI.
            if(StringUtils.isNotEmpty(image.src) && uri1 == null)
                try {
                    // The source passes through CloudinaryUtils with a fixed float and the global
                    // progressive JPEG flag before parsing. Any exception is logged with the
                    // source under "URI" and leaves uri1 null.
                    uri1 = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, 0.5f, Configurator.getSharedInstance().enableProgressiveJPEG));
                } catch (Exception e) {
                    L.put("URI", image.src);
                    L.e(e);
                    Log.e(TAG, "", e);
                }
        }

        // Same conversion for the second image. With only one image, uri2 is never set.
        if (image2Props.images.size() > 1) {

            image = image2Props.images.get(1);

            if(StringUtils.isNotEmpty(image.src) && uri2 == null)
                try {
                    uri2 = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, 0.5f, Configurator.getSharedInstance().enableProgressiveJPEG));
                } catch (Exception e) {
                    L.put("URI", image.src);
                    L.e(e);
                    Log.e(TAG, "", e);
                }

        }
    }

    /**
     * Does nothing when handed a holder of another type. Each slot's image is loaded only if the
     * list has an entry for that index.
     */
    @Override public void dataBind(BaseComponentViewHolder baseComponentViewHolder, final IFragmentManagerHelper fragmentManagerHelper) {

        if (baseComponentViewHolder instanceof Image2ViewHolder) {
            final Image2ViewHolder image2ViewHolder = (Image2ViewHolder) baseComponentViewHolder;
            final Image2Props image2Props = (Image2Props) component.props;

            if (image2Props.images.size() > 0) {

                // The view's width and height are read inside a Runnable posted to the view. That
                // runs later on the UI thread, rather than during binding, when the view may not
                // yet have a size.
                if(imageRequest1 == null)
                { //only if its not created, create a new one, else use the same
                    // initialize the same width and height for imagereq here
                    image2ViewHolder.image1.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            ImageRequestBuilder imageRequestBuilder;
                            // With no URI, a gray placeholder is shown instead so the slot is
                            // not left blank.
                            if (uri1 == null) {
                                ImageUtils.showGrayPlaceholder(image2ViewHolder.image1);
                                return;
                            }
                            imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri1);

                             // ResizeOptions takes the view's pixel size. For example, a 540 by
                             // 360 view asks Fresco to decode near 540 by 360 instead of at the
                             // full image size.
                             imageRequest1 = imageRequestBuilder.setResizeOptions(new ResizeOptions(image2ViewHolder.image1.getWidth(), image2ViewHolder.image1.getHeight())).build();

                            // setOldController lets Fresco reuse the view's existing controller
                            // where it can. The listener is an anonymous subclass built around the
                            // same URI.
                            final DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(imageRequest1)
                                    .setControllerListener(new AMYNImageLoadingListener(uri1) {})
                                    .setOldController(image2ViewHolder.image1.getController())
                                    .build();
                            image2ViewHolder.image1.setController(controller);
                        }
                    });
                }
                else { //this is a newly built DraweeController only, hence use the old imagerequest
                    // Reached on rebinding after a request was cached. Only a new controller is
                    // built, with no post and no size read, so it runs synchronously during the
                    // bind.
                    final DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest1)
                            .setControllerListener(new AMYNImageLoadingListener(uri1) {})
                            .setOldController(image2ViewHolder.image1.getController())
                            .build();
                    image2ViewHolder.image1.setController(controller);
                }

                image2ViewHolder.image1.setOnClickListener(new View.OnClickListener() {

                    @Override public void onClick(final View v) {
                        // Opens the shared images list at index 0, using the current tab
                        // fragment's activity as looked up at tap time.
                        ImageUtils.OnImageClicked(0, fragmentManagerHelper.getBaseTabFragment().getActivity(), images);
                    }
                });
            }

            if (image2Props.images.size() > 1) {

                // Same flow for the second slot. If the earlier post found uri2 null,
                // imageRequest2 stays null, so each bind posts again and shows the placeholder
                // again.
                if(imageRequest2 == null)
                { //only if its not created, create a new one, else use the same
                    // initialize the same width and height for imagereq here
                    image2ViewHolder.image2.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            ImageRequestBuilder imageRequestBuilder;
                            if (uri2 == null) {
                                ImageUtils.showGrayPlaceholder(image2ViewHolder.image2);
                                return;
                            }
                            imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri2);

                            imageRequest2 = imageRequestBuilder.setResizeOptions(new ResizeOptions(image2ViewHolder.image2.getWidth(), image2ViewHolder.image2.getHeight())).build();

                            final DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(imageRequest2)
                                    .setControllerListener(new AMYNImageLoadingListener(uri2) {})
                                    .setOldController(image2ViewHolder.image2.getController())
                                    .build();
                            image2ViewHolder.image2.setController(controller);
                        }
                    });
                }
                else { //this is a newly built DraweeController only, hence use the old imagerequest
                    final DraweeController controller1 = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest2)
                            .setControllerListener(new AMYNImageLoadingListener(uri2) {})
                            .setOldController(image2ViewHolder.image2.getController())
                            .build();
                    image2ViewHolder.image2.setController(controller1);
                }
            }

            // Passes index 1, so a tap opens the list at the second image.
            image2ViewHolder.image2.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(final View v) {
                    ImageUtils.OnImageClicked(1, fragmentManagerHelper.getBaseTabFragment().getActivity(), images);
                }
            });

        }

    }

    /**
     * Nothing is released here; the cached URIs and requests outlive the view holder and are
     * reused on the next dataBind.
     */
    @Override public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }
}
