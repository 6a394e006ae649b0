/*
 * Binds a single-image hero component to its view holder. prepare computes a pixel width from the
 * screen width and turns the image src into a resized URI. dataBind then picks the aspect ratio
 * and focus point, sets the click handler and loads the image through Fresco. The click handler
 * sends analytics, launches the screen for the link and tells the parent card to update its view
 * count. dataBind reads the uri and size fields that prepare sets, so prepare has to run first.
 * The component's parent is always treated as a component card.
 */
package com.jalrafen.android.feedv2.components.heroes.singleimage;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityOptionsCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.components.heroes.singleimage.models.SingleImageProps;
import com.jalrafen.android.feedv2.components.slider.SliderBinder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class SingleImageBinder extends BaseBinder {

    private static final String TAG = SingleImageBinder.class.getSimpleName();
    /**
     * Set once by prepare. It stays null when src is empty or conversion fails, and dataBind then
     * loads the failure drawable instead.
     */
    private Uri uri;
    /**
     * Built on the first bind, after layout, and reused on later binds. Its resize dimensions
     * therefore come from the view size measured the first time.
     */
    private ImageRequest imageRequest;
    /**
     * Kept so that a click leading to a "SHOT" screen can pass the same URL on.
     */
    private String imageUrl;
    /**
     * Width in pixels used to derive the image height when the card sits inside a slider.
     */
    private int size;


    public SingleImageBinder(Component component) {
        super(component);
    }

    @Override public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        final SingleImageProps props = (SingleImageProps) component.props;

        // 18 dp is subtracted from the screen width before converting to pixels; for example, a
        // screenWidthDp of 360 gives dpToPx(342).
        size = Utils.dpToPx(fragmentManagerHelper.getBaseTabFragment().getContext().getResources().getConfiguration().screenWidthDp - 18);

        final Image image = props.image;
        // The uri == null check makes later prepare calls skip this work once a URI exists.
        if (StringUtils.isNotEmpty(image.src) && uri == null) {
            try {
                // Asks for the image URL at scale 1.0f, with progressive JPEG switched on or off
                // by the shared configuration.
                imageUrl = CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, 1.0f,
                        Configurator.getSharedInstance().enableProgressiveJPEG);
                uri = Uri.parse(imageUrl);

            } catch (Exception e) {
                // On failure the src is logged and uri stays null, so dataBind falls back to the
                // failure drawable.
                L.put("URI", image.src);
                L.e(e);
                Log.e(TAG, "", e);
            }
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof SingleImageViewHolder) {
            final SingleImageViewHolder viewHolder = (SingleImageViewHolder) baseComponentViewHolder;
            final SingleImageProps props = (SingleImageProps) component.props;
            // The parent's props are cast to ComponentCardProps; a parent with any other props
            // type makes this line throw.
            ComponentCardProps parentProps = (ComponentCardProps) component.parent.props;

            float aspectRatio;
            final Image image = props.image;

            // For "post.shot" cards the ratio is never below 1: a ratio of 0.75 becomes 1, while
            // 1.5 stays 1.5. The focus point is moved to the top center, and the overload that
            // takes false sets the click handling.
            if (StringUtils.equals(parentProps.meta.name,"post.shot")) {
                aspectRatio = image.getAspectRatio() > 1 ? image.getAspectRatio() : 1;
                viewHolder.image.getHierarchy().setActualImageFocusPoint(new PointF(.5f, 0f));
                handleCardClick(baseComponentViewHolder, fragmentManagerHelper, false);
            } else {
                // Other cards keep the image's own ratio, using 1 only when it is 0, and keep the
                // focus point centered.
                aspectRatio = image.getAspectRatio() == 0 ? 1 : image.getAspectRatio();
                viewHolder.image.getHierarchy().setActualImageFocusPoint(new PointF(.5f, .5f));
                handleCardClick(baseComponentViewHolder, fragmentManagerHelper);
            }

            viewHolder.image.setAspectRatio(aspectRatio);

            // Inside a slider the height is set explicitly as size divided by the ratio; for
            // example, a size of 1000 px and a ratio of 2 give a height of 500 px. The check that
            // the ratio is above 0 prevents division by zero.
            if (component.parent.parent != null && component.parent.parent.getBinder() instanceof SliderBinder) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
                if (aspectRatio > 0) {
                    params.height = (int) (size / aspectRatio);
                }
                viewHolder.image.setLayoutParams(params);
            }

            // On the first bind, building the request is posted to the view's queue so that
            // getWidth and getHeight return the laid-out size for ResizeOptions. Later binds reuse
            // the cached request right away.
            if (imageRequest == null) {
                viewHolder.image.post(new Runnable() {
                    @Override public void run() {

                        ImageRequestBuilder builder;
                        if (uri == null) {
                            builder = ImageRequestBuilder.newBuilderWithResourceId(
                                    R.drawable.image_load_failed_v3);
                        } else {
                            builder = ImageRequestBuilder.newBuilderWithSource(uri);
                        }
                        imageRequest = builder
                                .setResizeOptions(new ResizeOptions(viewHolder.image.getWidth(), viewHolder.image.getHeight()))
                                .build();

                        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .setOldController(viewHolder.image.getController());

                        // An anonymous subclass of the loading listener is created with the uri.
                        // Animated images start playing on their own.
                        DraweeController controller = controllerBuilder.setControllerListener(new AMYNImageLoadingListener(uri) {})
                                .setAutoPlayAnimations(true).build();

                        viewHolder.image.setController(controller);
                    }
                });
            } else {
                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(viewHolder.image.getController());

                DraweeController controller = controllerBuilder.setControllerListener(new AMYNImageLoadingListener(uri) {})
                        .setAutoPlayAnimations(true).build();

                viewHolder.image.setController(controller);
            }


        }
    }

    @Override
    public void handleCardClick(final BaseComponentViewHolder baseComponentViewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        final SingleImageProps props = (SingleImageProps) component.props;
        baseComponentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!StringUtils.isEmpty(props.link)) {

                        // When insta cards are enabled, this component's instaUrl is preferred
                        // over the parent's. The card is fetched only while the parent's card
                        // variables show it has not been loaded yet.
                        if (Configurator.getSharedInstance().enableInstaCards) {
                            String instaUrl;

                            if (StringUtils.isNotEmpty(props.instaUrl)) {
                                instaUrl = props.instaUrl;
                            } else {
                                instaUrl = component.parent.props.instaUrl;
                            }

                            if (StringUtils.isNotEmpty(instaUrl)) {
                                if (!component.parent.getCardVariables().isInstaCardLoaded)
                                    fragmentManagerHelper.fetchAndDisplayInstaCard(instaUrl, component.parent);
                            }
                        }

                        MynacoEvent mynacoEvent;

                        // A top-level card sends a plain click event. A nested card instead
                        // reports its index among the grandparent's children, which is -1 if it is
                        // not found, together with the card id, meta name and the
                        // great-grandparent component.
                        if (component.parent.parent == null) {
                            mynacoEvent = ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link,
                                    fragmentManagerHelper);
                        } else {
                            int cardPosition = component.parent.parent.children.indexOf(component.parent);

                            mynacoEvent = ComponentAnalyticsHelper.sendChildClickEvent(cardPosition, ((ComponentCardProps) component.parent.props).id,
                                    ((ComponentCardProps) component.parent.props).meta.name, component.props.link,
                                    component.parent.parent.parent, fragmentManagerHelper);
                        }

                        Bundle bundle = new Bundle();
                        // The referrer is added to the bundle only when a screen delegate exists.
                        if (fragmentManagerHelper.getScreenDelegate() != null) {
                            bundle.putSerializable("_referrer_",
                                    fragmentManagerHelper.getScreenDelegate().getScreenReferrer(mynacoEvent));
                        }
                        Intent intent = MyntraResourceMatcher.intentForURL(props.link, fragmentManagerHelper.getBaseTabFragment()
                                        .getActivity(),
                                bundle);
                        // Intents of type "SHOT" carry the image URL and the parent component.
                        // They open with a scale-up animation from the clicked view, starting at
                        // offset 0,0 with a size of 500 by 500.
                        if (intent.getType() != null && intent.getType().equals("SHOT")) {
                            intent.putExtra("IMAGE_URL", imageUrl);
                            intent.putExtra("COMPONENT", component.parent);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(
                                        view, 0, 0, 500, 500);
                                fragmentManagerHelper.getBaseTabFragment()
                                        .startActivity(intent, optionsCompat.toBundle());
                            } else {
                                fragmentManagerHelper.getBaseTabFragment().startActivity(intent);
                            }
                        } else {
                            fragmentManagerHelper.getBaseTabFragment().startActivity(intent);
                        }

                        // After launching, the parent's binder is cast to ComponentCardBinder and
                        // told to update the card's view count.
                        ComponentCardBinder componentCardBinder = (ComponentCardBinder)component.parent.getBinder();
                        componentCardBinder.publish(ComponentEvent.UPDATE_VIEW_COUNT);
                    }
                } catch (Exception e) {
                    L.put("URI", props.link);
                    L.e(e);
                    Log.e(TAG, "", e);
                }
            }
        });
    }

    /**
     * There is nothing to release here, so the cached uri and request remain available for the
     * next bind.
     */
    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }
}
