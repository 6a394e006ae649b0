/*
 * Binds a component whose props hold an image, a link and text into a
 * CustomContentImageViewHolder, and serves as the base for the top, center and bottom variants,
 * which call this dataBind before filling their own text. prepare turns the image source into a
 * Cloudinary URL once and keeps it in uri. dataBind shapes the image view by the aspect ratio,
 * loads the image through the pipeline and then attaches the click handler. A click opens the
 * link, sends a click event and asks the parent card's binder to update its view count.
 */
package com.jalrafen.android.feedv2.components.heroes.customcontent;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.components.heroes.customcontent.models.CustomContentImageViewHolder;
import com.jalrafen.android.feedv2.components.heroes.customcontent.models.CustomContentProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.onboarding.MyntraFeedOnboardingResourceMatcher;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class CustomContentBinder extends BaseBinder
{

    public CustomContentBinder(Component component)
    {
        super(component);
    }

    private static final String TAG = CustomContentBinder.class.getSimpleName();
    /**
     * Set by prepare at most once; it stays null while the image has no source or while parsing
     * keeps failing.
     */
    private Uri                 uri;

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper)
    {
        CustomContentProps customContentProps = (CustomContentProps) component.props;
        Image              image              = customContentProps.image;
        // Once a URI is parsed, later prepare calls skip the work.
        if (StringUtils.isNotEmpty(image.src) && uri == null)
        {
            try
            {
                uri = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, 1.0f));
            }
            catch (Exception e)
            {
                // A bad source is logged with its value and leaves uri null, so the next prepare
                // call tries the parse again.
                L.put("URI", image.src);
                L.e(e);
                Log.e(TAG, "", e);
            }
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper)
    {
        if (baseComponentViewHolder instanceof CustomContentImageViewHolder)
        {
            CustomContentImageViewHolder customContentViewHolder = (CustomContentImageViewHolder) baseComponentViewHolder;
            CustomContentProps           customContentProps      = (CustomContentProps) component.props;
            Image                        image                   = customContentProps.image;

            // The shape comes from the props, so the view holds its size before the bitmap
            // arrives.
            customContentViewHolder.image.setAspectRatio(image.getAspectRatio());

            // A fresh hierarchy on every bind resets a recycled view and shows the dark gray
            // placeholder until the image loads.
            GenericDraweeHierarchy imageHierarchy = new GenericDraweeHierarchyBuilder(customContentViewHolder.itemView.getContext()
                    .getResources()).build();
            imageHierarchy.setPlaceholderImage(android.R.color.darker_gray);
            customContentViewHolder.image.setHierarchy(imageHierarchy);

            if (StringUtils.isNotEmpty(image.src))
            {

                // Before layout the view reports 0 by 0. In that case the request goes out without
                // a resize hint rather than asking for a zero size.
                if (customContentViewHolder.image.getWidth() > 0 && customContentViewHolder.image.getHeight() > 0)
                {
                    customContentViewHolder.image.setController(MYNImagePipeline.with(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, 1.0f))
                            .setResizeOption(customContentViewHolder.image.getWidth(), customContentViewHolder.image.getHeight())
                            .controller());
                }
                else
                {
                    customContentViewHolder.image.setController(MYNImagePipeline.with(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, 1.0f))
                            .controller());
                }
            }
            else
            {
                // Clearing the controller keeps a recycled view from showing the previous item's
                // image.
                customContentViewHolder.image.setController(null);
            }

            // Called last and only inside the type check, so holders of other types get no
            // listener.
            handleCardClick(customContentViewHolder, fragmentManagerHelper);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper)
    {

    }

    @Override
    public void handleCardClick(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper)
    {
        CustomContentProps customContentProps = (CustomContentProps) component.props;
        // Each bind replaces the view's listener, which reads the props captured at bind time.
        baseComponentViewHolder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The steps run in order inside one try. If navigation throws, the click event and
                // the view count update are skipped, and the failure is logged with the link.
                try
                {
                    // An empty or null link makes the click do nothing.
                    if (!StringUtils.isEmpty(customContentProps.link))
                    {
                        MyntraFeedOnboardingResourceMatcher.actionForUrl(Uri.parse(customContentProps.link),
                                fragmentManagerHelper.getBaseTabFragment().getActivity());
                        ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, fragmentManagerHelper);

                        // The parent's binder must be a ComponentCardBinder. Any other type throws
                        // here and lands in the catch below, after navigation and analytics have
                        // already run.
                        ComponentCardBinder componentCardBinder = (ComponentCardBinder) component.parent.getBinder();
                        componentCardBinder.publish(ComponentEvent.UPDATE_VIEW_COUNT);
                    }
                }
                catch (Exception e)
                {
                    L.put("URI", customContentProps.link);
                    L.e(e);
                    Log.e(TAG, "", e);
                }
            }
        });
    }
}
