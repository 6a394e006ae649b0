/*
 * Binds an out-of-stock product card in the feed: an image, the style name, a styled price line
 * and a buy-now button. prepare builds the image URI and the price text from the component's
 * ProductOOSProps and caches them; dataBind then applies them to a ProductOutOfStockHolder. It
 * builds the image request on the first bind, reuses it afterwards, and sets click listeners that
 * open the product link. The cached fields live on the binder, not the holder, so they outlive
 * recycled views; prepare should run before dataBind, which uses the cached text unchecked.
 */
package com.jalrafen.android.feedv2.components.product.outofstock;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.components.product.outofstock.models.ProductOOSProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.CustomTypefaceSpan;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;
import com.jalrafen.android.feedv2.utils.ImageUtils;

public class ProductOutOfStockBinder extends BaseBinder {
    private static final String TAG = ProductOutOfStockBinder.class.getSimpleName();
    /**
     * Built on the first bind that has a URI, with resize options from that view's measured size;
     * later binds reuse it unchanged.
     */
    private ImageRequest imageRequest;
    /**
     * Stays null when the image source is empty or cannot be turned into a URI, and dataBind then
     * shows a gray placeholder.
     */
    private Uri uri;
    /**
     * Price line built once in prepare: the discounted price, the MRP struck through, and the
     * discount label.
     */
    private SpannableStringBuilder builder;


    public ProductOutOfStockBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(final IFragmentManagerHelper fragmentManagerHelper) {
        ProductOOSProps productProps = (ProductOOSProps) component.props;
        Image image = productProps.image;
        // The uri check stops repeated prepare calls from rebuilding the URL; an empty src skips
        // this step and leaves uri null.
        if (StringUtils.isNotEmpty(image.src) && uri == null) {
            try {
                uri = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src,
                        1.0F, Configurator.getSharedInstance().enableProgressiveJPEG));
            } catch (Exception e) {
                L.put("URI", image.src);
                L.e(e);
                Log.e(TAG, "", e);
            }
        }

        // The builder is created only once, so later prepare calls keep the first text even if the
        // props change.
        if (builder == null) {
            builder = new SpannableStringBuilder();
            // Both price fields must parse as doubles; a null or non-numeric value makes
            // parseDouble throw out of prepare.
            SpannableString priceStr = new SpannableString(U.getRupeeSymbol() + U.getformattedCurrency(Double.parseDouble(productProps.discounted_price)));
            // Each segment gets the same typeface span, loaded from the app assets by a font name
            // held in a string resource; SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading
            // to text appended next to it.
            priceStr.setSpan(new CustomTypefaceSpan(MyntraApplication.getCurrentInstance().getAssets(), MyntraApplication.getCurrentInstance().getString(R.string.regReferenceSansPro)), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceStr.setSpan(new StyleSpan(Typeface.BOLD), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Two spaces separate each segment from the next.
            builder.append(priceStr).append("  ");


            SpannableString mrpStr = new SpannableString(U.getRupeeSymbol() + U.getformattedCurrency(Double.parseDouble(productProps.price)));
            mrpStr.setSpan(new CustomTypefaceSpan(MyntraApplication.getCurrentInstance().getAssets(), MyntraApplication.getCurrentInstance().getString(R.string.regReferenceSansPro)), 0, mrpStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The MRP is struck through and gray, which sets it apart from the bold discounted
            // price.
            mrpStr.setSpan(new StrikethroughSpan(), 0, mrpStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mrpStr.setSpan(new ForegroundColorSpan(Color.GRAY), 0, mrpStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(mrpStr).append("  ");


            SpannableString percentageStr = new SpannableString(productProps.discount_label);
            percentageStr.setSpan(new CustomTypefaceSpan(MyntraApplication.getCurrentInstance().getAssets(), MyntraApplication.getCurrentInstance().getString(R.string.regReferenceSansPro)), 0, percentageStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            percentageStr.setSpan(new ForegroundColorSpan(Color.RED), 0, percentageStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(percentageStr);
        }

    }

    @Override
    public void dataBind(BaseComponentViewHolder holder, final IFragmentManagerHelper fragmentManagerHelper) {
        // Holders of any other type are ignored, and nothing is bound.
        if (holder instanceof ProductOutOfStockHolder) {
            final ProductOutOfStockHolder viewHolder = (ProductOutOfStockHolder) holder;
            final ProductOOSProps produvtProps = (ProductOOSProps) component.props;
            Image image = produvtProps.image;

            // The aspect ratio is set first so the view can size itself before the image loads,
            // and that size feeds the resize options below.
            viewHolder.image.setAspectRatio(image.getAspectRatio());

            if (imageRequest == null) {
                // Post so the view has its measured size for the resize options
                viewHolder.image.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageRequestBuilder imageRequestBuilder;

                        if (uri == null) {
                            // Without a URI, a gray placeholder is shown so the slot is not
                            // left blank.
                            ImageUtils.showGrayPlaceholder(viewHolder.image);
                            return;
                        }
                        imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
                        // The request is sized to the laid-out view: a 540 by 720 view, for
                        // example, decodes the image at about that size instead of its full
                        // resolution.
                        imageRequest = imageRequestBuilder.setResizeOptions(new ResizeOptions(viewHolder.image.getWidth(), viewHolder.image.getHeight())).build();

                        // setOldController lets Fresco reuse the view's current controller instead
                        // of starting fresh on every bind.
                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(imageRequest)
                                        .setOldController(viewHolder.image.getController())
                                        .build();
                        viewHolder.image.setController(controller);
                    }
                });
            } else {
                // Later binds skip the post and reuse the cached request, even when this view is
                // sized differently from the first one.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .setOldController(viewHolder.image.getController())
                                .build();
                viewHolder.image.setController(controller);
            }

            viewHolder.productName.setText(produvtProps.stylename);

            // If prepare never ran, builder is null and the text is cleared.
            viewHolder.productPriceDetails.setText(builder);
            // Listeners from an earlier bind are cleared; without a link, no click listeners are
            // set.
            viewHolder.image.setOnClickListener(null);
            viewHolder.buyNow.setOnClickListener(null);
            if ((StringUtils.isNotEmpty(produvtProps.link))) {
                try {
                    viewHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The referrer is added only when a screen delegate exists; on this
                            // path it is built without a click event.
                            Bundle bundle = new Bundle();
                            if (fragmentManagerHelper.getScreenDelegate() != null) {
                                bundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(null));
                            }
                            // The link opens first; only then is the click event sent and the
                            // parent told to update its view count.
                            fragmentManagerHelper.getBaseTabFragment().startActivity(MyntraResourceMatcher
                                    .intentForURL(produvtProps.link,
                                            fragmentManagerHelper.getBaseTabFragment().getActivity(), bundle));
                            ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, fragmentManagerHelper);
                            // The parent's binder must be a ComponentCardBinder, or this cast
                            // fails when the user clicks.
                            ComponentCardBinder parentBinder = (ComponentCardBinder) component.parent.getBinder();
                            parentBinder.publish(ComponentEvent.UPDATE_VIEW_COUNT);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    L.put("URI", produvtProps.link);
                    L.e(e);
                }

                try {
                    viewHolder.buyNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the image click, the analytics event is sent first here, so
                            // its result can feed the referrer.
                            MynacoEvent event = ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, fragmentManagerHelper);
                            Bundle bundle = new Bundle();
                            if (fragmentManagerHelper.getScreenDelegate() != null) {
                                bundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(event));
                            }
                            fragmentManagerHelper.getBaseTabFragment()
                                    .startActivity(
                                            MyntraResourceMatcher.intentForURL(produvtProps.link, fragmentManagerHelper.getBaseTabFragment().getActivity(), bundle)
                                    );
                            ComponentCardBinder parentBinder = (ComponentCardBinder) component.parent.getBinder();
                            parentBinder.publish(ComponentEvent.UPDATE_VIEW_COUNT);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    L.put("URI", produvtProps.link);
                    L.e(e);
                }
            }
        }
    }

    /**
     * Nothing is released here; the cached URI, request and text stay on the binder for the next
     * dataBind.
     */
    @Override
    public void unbind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
    }
}
