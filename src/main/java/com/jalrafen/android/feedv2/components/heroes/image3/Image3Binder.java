/*
 * Binds a three-image hero component into Image3ViewHolder via Fresco, using one pattern per slot.
 * prepare converts up to three image sources into URIs, each only while its field is still null.
 * dataBind then loads each slot that has a list entry, building its ImageRequest once after the
 * view is sized and reusing it on later binds. Taps on a slot open the shared image list at that
 * slot's index. The binder instance carries this state across binds, so prepare must precede
 * dataBind.
 */
package com.jalrafen.android.feedv2.components.heroes.image3;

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
import com.jalrafen.android.feedv2.components.heroes.image3.models.Image3Props;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Each slot n, from 1 to 3, has a URI field and a request field, filled in that order. prepare
 * fills the URI, and the first posted load in dataBind fills the request.
 */
public class Image3Binder extends BaseBinder {

    private static final String TAG = Image3Binder.class.getSimpleName();

    private Uri uri1;
    private Uri uri2;
    private Uri uri3;
    private ImageRequest imageRequest1;
    private ImageRequest imageRequest2;
    private ImageRequest imageRequest3;
    /**
     * Assigned the props list in prepare. The click listeners read this field only when tapped, so
     * before prepare runs they would see an empty list.
     */
    private ArrayList<Image> images = new ArrayList<>();

    public Image3Binder(Component data) {
        super(data);
    }

    @Override public void prepare(final IFragmentManagerHelper fragmentManagerHelper) {

        final Image3Props image3Props = (Image3Props) component.props;

        images = image3Props.images;

        Image image;

        // Slots are independent: a list of two images leaves uri3 null, and dataBind then skips
        // slot three entirely.
        if (image3Props.images.size() > 0) {

            image = image3Props.images.get(0);

            // The uri1 == null check makes the conversion one-time, so a second prepare with
            // different props keeps the old URI.
            if(StringUtils.isNotEmpty(image.src) && uri1 == null)
                try {
                    // Passes a smaller fixed float than the two-image binder's 0.5f, plus the
                    // global progressive JPEG setting. On any exception the source is logged under
                    // "URI" and uri1 stays null.
                    uri1 = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, .33f, Configurator.getSharedInstance().enableProgressiveJPEG));
                } catch (Exception e) {
                    L.put("URI", image.src);
                    L.e(e);
                    Log.e(TAG, "", e);
                }

        }

        if (image3Props.images.size() > 1) {

            image = image3Props.images.get(1);

            if(StringUtils.isNotEmpty(image.src) && uri2 == null)
                try {
                    uri2 = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, .33f, Configurator.getSharedInstance().enableProgressiveJPEG));
                } catch (Exception e) {
                    L.put("URI", image.src);
                    L.e(e);
                    Log.e(TAG, "", e);
                }

        }

        if (image3Props.images.size() > 2) {

            image = image3Props.images.get(2);

            if(StringUtils.isNotEmpty(image.src) && uri3 == null)
                try {

                    uri3 = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, .33f, Configurator.getSharedInstance().enableProgressiveJPEG));
                } catch (Exception e) {
                    L.put("URI", image.src);
                    L.e(e);
                    Log.e(TAG, "", e);
                }

        }
    }

    /**
     * Ignores holders of other types. For each index below the list size, it either starts a first
     * sized load or reuses the cached request.
     */
    @Override public void dataBind(BaseComponentViewHolder baseComponentViewHolder, final IFragmentManagerHelper fragmentManagerHelper) {

        if (baseComponentViewHolder instanceof Image3ViewHolder) {
            final Image3ViewHolder image3ViewHolder = (Image3ViewHolder) baseComponentViewHolder;
            final Image3Props image3Props = (Image3Props) component.props;

            if (image3Props.images.size() > 0) {

                // The width and height are read inside a Runnable posted to the view. They come
                // from a later point on the UI thread rather than from the bind itself, when the
                // view may not have been measured.
                if(imageRequest1 == null)
                { //only if its not created, create a new one, else use the same
                    // initialize the same width and height for imagereq here
                    image3ViewHolder.image1.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            ImageRequestBuilder imageRequestBuilder;
                            // A null URI, from an empty src or a failed parse, shows a gray
                            // placeholder instead.
                            if (uri1 == null) {
                                ImageUtils.showGrayPlaceholder(image3ViewHolder.image1);
                                return;
                            }
                            imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri1);

                            // For example, a 360 by 360 slot yields ResizeOptions(360, 360), so
                            // Fresco decodes to about that size. The built request is cached, and
                            // its dimensions are reused on every later bind.
                            imageRequest1 = imageRequestBuilder.setResizeOptions(new ResizeOptions(image3ViewHolder.image1.getWidth(), image3ViewHolder.image1.getHeight())).build();

                            // Passing the current controller as the old one lets Fresco reuse it
                            // instead of allocating a fresh one. The anonymous
                            // AMYNImageLoadingListener is constructed with uri1.
                            final DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(imageRequest1)
                                    .setControllerListener(new AMYNImageLoadingListener(uri1) {})
                                    .setOldController(image3ViewHolder.image1.getController())
                                    .build();
                            image3ViewHolder.image1.setController(controller);
                        }
                    });
                }
                else { //this is a newly built DraweeController only, hence use the old imagerequest
                    // Rebind path: it runs synchronously with the cached request, so there is no
                    // post and no new size.
                    final DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest1)
                            .setControllerListener(new AMYNImageLoadingListener(uri1) {})
                            .setOldController(image3ViewHolder.image1.getController())
                            .build();
                    image3ViewHolder.image1.setController(controller);
                }

                image3ViewHolder.image1.setOnClickListener(new View.OnClickListener() {

                    @Override public void onClick(final View v) {
                        // The tab fragment's activity is looked up only at click time; index 0
                        // selects the first image.
                        ImageUtils.OnImageClicked(0, fragmentManagerHelper.getBaseTabFragment().getActivity(), images);
                    }
                });
            }

            if (image3Props.images.size() > 1) {

                // Second slot, same steps. If uri2 was null, the placeholder is shown and
                // imageRequest2 stays null, so every bind repeats the post.
                if(imageRequest2 == null)
                { //only if its not created, create a new one, else use the same
                    // initialize the same width and height for imagereq here
                    image3ViewHolder.image2.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            ImageRequestBuilder imageRequestBuilder;
                            if (uri2 == null) {
                                ImageUtils.showGrayPlaceholder(image3ViewHolder.image2);
                                return;
                            }
                            imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri2);

                            // The size is taken from the image2 view itself, so slots of different
                            // sizes each get their own resize.
                            imageRequest2 = imageRequestBuilder.setResizeOptions(new ResizeOptions(image3ViewHolder.image2.getWidth(), image3ViewHolder.image2.getHeight())).build();

                            final DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(imageRequest2)
                                    .setControllerListener(new AMYNImageLoadingListener(uri2) {})
                                    .setOldController(image3ViewHolder.image2.getController())
                                    .build();
                            image3ViewHolder.image2.setController(controller);
                        }
                    });
                }
                else { //this is a newly built DraweeController only, hence use the old imagerequest
                    final DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest2)
                            .setControllerListener(new AMYNImageLoadingListener(uri2) {})
                            .setOldController(image3ViewHolder.image2.getController())
                            .build();
                    image3ViewHolder.image2.setController(controller);
                }
                // Index 1 here matches the list position that uri2 was prepared from.
                image3ViewHolder.image2.setOnClickListener(new View.OnClickListener() {

                    @Override public void onClick(final View v) {
                        ImageUtils.OnImageClicked(1, fragmentManagerHelper.getBaseTabFragment().getActivity(), images);
                    }
                });
            }

            // Third slot, entered only with three or more images. Entries beyond index 2 get no
            // view here, though the full list still reaches the click handler.
            if (image3Props.images.size() > 2) {

                if(imageRequest3 == null)
                { //only if its not created, create a new one, else use the same
                    // initialize the same width and height for imagereq here
                    image3ViewHolder.image3.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            ImageRequestBuilder imageRequestBuilder;
                            if (uri3 == null) {
                                ImageUtils.showGrayPlaceholder(image3ViewHolder.image3);
                                return;
                            }
                            imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri3);

                            // The cached imageRequest3 is what the else branch below reuses.
                            imageRequest3 = imageRequestBuilder.setResizeOptions(new ResizeOptions(image3ViewHolder.image3.getWidth(), image3ViewHolder.image3.getHeight())).build();

                            final DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(imageRequest3)
                                    .setControllerListener(new AMYNImageLoadingListener(uri3) {})
                                    .setOldController(image3ViewHolder.image3.getController())
                                    .build();
                            image3ViewHolder.image3.setController(controller);
                        }
                    });
                }
                else { //this is a newly built DraweeController only, hence use the old imagerequest
                    final DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest3)
                            .setControllerListener(new AMYNImageLoadingListener(uri3) {})
                            .setOldController(image3ViewHolder.image3.getController())
                            .build();
                    image3ViewHolder.image3.setController(controller);
                }

                // Index 2 opens the list at the third image. The listener is set even when uri3 is
                // null and the slot shows a placeholder.
                image3ViewHolder.image3.setOnClickListener(new View.OnClickListener() {

                    @Override public void onClick(final View v) {
                        ImageUtils.OnImageClicked(2, fragmentManagerHelper.getBaseTabFragment().getActivity(), images);
                    }
                });

            }
        }

    }

    /**
     * Empty: the URIs and requests stay cached on the binder for the next dataBind.
     */
    @Override public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }
}
