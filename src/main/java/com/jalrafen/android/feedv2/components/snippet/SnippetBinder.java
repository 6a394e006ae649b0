/*
 * Binds a snippet card: an image with title, description and site text. prepare turns the image
 * source into a URI once. dataBind relies on that URI: it sizes the image, builds and caches a
 * Fresco request once the view's size is known, then fills in the text and attaches the card
 * click. uri and imageRequest live on the binder, so later binds reuse them, and a null uri hides
 * the image.
 */
package com.jalrafen.android.feedv2.components.snippet;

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
import com.jalrafen.android.feedv2.components.snippet.models.SnippetProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class SnippetBinder extends BaseBinder {

    private static final String TAG             = SnippetBinder.class.getSimpleName();
    /**
     * Lower bound for the image's aspect ratio; e.g. 1.0 is raised to 1.33333, while 1.78 is kept
     * as is.
     */
    private static final float  MIN_ASPECT_RATIO = 1.33333F;

    private ImageRequest imageRequest;
    private Uri uri;

    public SnippetBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        SnippetProps props = (SnippetProps) component.props;
        Image image = props.image;
        // Parses only once per binder: an empty source or an already set uri skips the work.
        if (StringUtils.isNotEmpty(image.src) && uri == null) {
            try {
                uri = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, 1.0f, Configurator.getSharedInstance().enableProgressiveJPEG));

            } catch (Exception e) {
                L.put("URI", image.src);
                L.e(e);
                Log.e(TAG, "", e);
            }
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof SnippetViewHolder) {
            final SnippetViewHolder viewHolder = (SnippetViewHolder) baseComponentViewHolder;
            SnippetProps props = (SnippetProps) component.props;
            float aspectRatio = props.image.getAspectRatio() < MIN_ASPECT_RATIO ? MIN_ASPECT_RATIO: props.image.getAspectRatio();
            viewHolder.image.setAspectRatio(aspectRatio);

            // imageRequest is set only inside the posted task, and only when uri is non-null, so
            // while it is null every bind posts again.
            if (imageRequest == null) {
                // The view size is only known after layout, so the request is built on the next frame
                viewHolder.image.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or unparsable source leaves uri null and the image view gone.
                        if(uri == null) {
                            viewHolder.image.setVisibility(View.GONE);
                        } else {
                            viewHolder.image.setVisibility(View.VISIBLE);

                            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
                            // Decoding is resized to the view's measured width and height, and the
                            // request is stored so that later binds skip the post.
                            SnippetBinder.this.imageRequest = imageRequestBuilder.setResizeOptions(new ResizeOptions(viewHolder.image.getWidth(), viewHolder.image.getHeight())).build();

                            // Passing the view's current controller lets Fresco reuse it instead
                            // of creating a new one.
                            DraweeController draweeController = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(viewHolder.image.getController())
                                    .setControllerListener(new AMYNImageLoadingListener(uri) {
                                    }).build();

                            viewHolder.image.setController(draweeController);
                        }

                    }
                });
            } else {
                // Visibility is reset because an earlier bind of this view may have set it GONE.
                // Here uri is known to be non-null, since a request exists.
                viewHolder.image.setVisibility(View.VISIBLE);
                DraweeController draweeController = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(viewHolder.image.getController())
                        .setControllerListener(new AMYNImageLoadingListener(uri) {
                        }).build();

                viewHolder.image.setController(draweeController);
            }

            viewHolder.title.setText(props.title);
            viewHolder.description.setText(props.description);
            viewHolder.site.setText(props.site);

            handleCardClick(viewHolder, fragmentManagerHelper);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
    }
}
