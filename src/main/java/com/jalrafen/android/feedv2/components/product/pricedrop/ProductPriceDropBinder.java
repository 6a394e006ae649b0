/*
 * Renders a card showing two price-drop products. prepare builds, for each of the first two
 * products, a Cloudinary image URI and two styled price lines, and caches them in per-slot lists.
 * dataBind copies those cached values into the view holder's slot-indexed views, builds the Fresco
 * image request once the view has been laid out, and attaches click handlers that log analytics
 * and open the product's link. The caches live on the binder, so each slot is computed once and
 * reused on later binds. With fewer than two products both methods do nothing.
 */
package com.jalrafen.android.feedv2.components.product.pricedrop;

import com.jalrafen.android.R;

import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.components.product.pricedrop.models.ProductPriceDropProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.Product;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.CustomTypefaceSpan;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import com.jalrafen.android.feedv2.utils.ImageUtils;

public class ProductPriceDropBinder extends BaseBinder {
    /**
     * Slot count shared by prepare and dataBind; both loops cover exactly this many products.
     */
    private static int MAX_PRODUCTS = 2;
    /**
     * Per-slot cache of the built Fresco request, where null means dataBind still has to build one
     * after layout. The list is pre-filled with two nulls because set(i, …) needs the index to
     * exist; the capacity argument alone leaves the list empty.
     */
    private ArrayList<ImageRequest> imageRequest = new ArrayList<ImageRequest>(MAX_PRODUCTS) {
        {
            add(null);
            add(null);
        }
    };
    /**
     * Image URI per slot, filled by prepare; it stays null when the product has no image source or
     * the URL could not be built.
     */
    private ArrayList<Uri> uri = new ArrayList<Uri>(MAX_PRODUCTS) {
        {
            add(null);
            add(null);
        }
    };
    /**
     * Per-slot "NOW" line, built from the product's discountedPrice and shown in the price views.
     */
    private ArrayList<SpannableStringBuilder> builderPrice = new ArrayList<SpannableStringBuilder>(MAX_PRODUCTS) {
        {
            add(null);
            add(null);
        }
    };
    /**
     * Per-slot line shown in the discountedPrice views; prepare fills each slot at most once.
     */
    private ArrayList<SpannableStringBuilder> builderDiscountedPrice = new ArrayList<SpannableStringBuilder>(MAX_PRODUCTS) {
        {
            add(null);
            add(null);
        }
    };

    public ProductPriceDropBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        ProductPriceDropProps props = (ProductPriceDropProps) component.props;
        // With fewer than two products nothing is cached, and dataBind skips the card on the same
        // check; products after the second are ignored.
        if (props.products.size() >= MAX_PRODUCTS) {
            for (int i = 0; i < MAX_PRODUCTS; i++) {
                Product product = props.products.get(i);
                // The null check makes the URI a one-time computation per binder, so a later
                // prepare call keeps the first result.
                if (StringUtils.isNotEmpty(product.image.src) && uri.get(i) == null) {
                    try {
                        // If building or parsing the URL throws, the source URL is logged and the
                        // slot stays null, so dataBind later shows the grey placeholder.
                        uri.set(i, Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(product.image.src, 1.0f, Configurator.getSharedInstance().enableProgressiveJPEG)));
                    } catch (Exception e) {
                        L.put("URI", product.image.src);
                        L.e(e);
                    }
                }
                // The discounted-price field holds the original price, struck through, shown as
                // "Was ₹…". A missing or non-numeric price leaves its line empty.
                if (builderDiscountedPrice.get(i) == null && NumberUtils.isParsable(props.products.get(i).price)) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    SpannableString ss1 = new SpannableString("Was " + U.getRupeeSymbol() + U.getformattedCurrency(Double.parseDouble(props.products.get(i).price)));
                    ss1.setSpan(new StrikethroughSpan(), 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss1.setSpan(new CustomTypefaceSpan(MyntraApplication.getCurrentInstance().getAssets(), MyntraApplication.getCurrentInstance().getString(R.string.typeface_regular)), 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(ss1);
                    builderDiscountedPrice.set(i, ssb);
                }
                // Example: discountedPrice "799" is parsable, so this slot gets "NOW " plus the
                // rupee symbol and the formatted amount, in the regular typeface and without
                // strikethrough. A null or "N/A" value leaves the slot null.
                if (builderPrice.get(i) == null && NumberUtils.isParsable(props.products.get(i).discountedPrice)) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    SpannableString ss2 = new SpannableString("NOW " + U.getRupeeSymbol() + U.getformattedCurrency(Double.parseDouble(props.products.get(i).discountedPrice)));
                    ss2.setSpan(new CustomTypefaceSpan(MyntraApplication.getCurrentInstance().getAssets(), MyntraApplication.getCurrentInstance().getString(R.string.typeface_regular)), 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(ss2);
                    builderPrice.set(i, ssb);
                }
            }
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        // Any other holder type is ignored without an error.
        if (!(baseComponentViewHolder instanceof ProductPriceDropViewHolder)) return;
        final ProductPriceDropViewHolder viewHolder = (ProductPriceDropViewHolder) baseComponentViewHolder;
        ProductPriceDropProps props = (ProductPriceDropProps) component.props;
        if (props.products.size() >= MAX_PRODUCTS) {
            for (int i = 0; i < MAX_PRODUCTS; i++) {
                final int iFinal = i;
                Image image = props.products.get(i).image;
                // The aspect ratio is applied on every bind, before any image loads, so the view
                // takes its final shape while the request is still pending.
                viewHolder.image[i].setAspectRatio(image.getAspectRatio());
                if (imageRequest.get(i) == null) {
                    // The first request is built inside post so it runs after layout, when
                    // getWidth and getHeight return the measured size used for ResizeOptions.
                    viewHolder.image[i].post(new Runnable() {
                        @Override
                        public void run() {
                            ImageRequestBuilder builder;
                            if (uri.get(iFinal) == null) {
                                // Falls back to a grey placeholder when no URI was built for
                                // this slot.
                                ImageUtils.showGrayPlaceholder(viewHolder.image[iFinal]);
                                // imageRequest stays null on this path, so the next bind posts
                                // again and retries.
                                return;
                            }
                            builder = ImageRequestBuilder.newBuilderWithSource(uri.get(iFinal));
                            // Once the request is cached, later binds take the else branch and
                            // reuse it without waiting for layout.
                            imageRequest.set(iFinal, builder.setResizeOptions(new ResizeOptions(viewHolder.image[iFinal].getWidth(), viewHolder.image[iFinal].getHeight())).build());
                            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(imageRequest.get(iFinal))
                                    .setOldController(viewHolder.image[iFinal].getController())
                                    .build();
                            viewHolder.image[iFinal].setController(controller);

                        }
                    });
                } else {
                    // Reuses the cached request at once, so a recycled view gets its image without
                    // another post.
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest.get(iFinal))
                            .setOldController(viewHolder.image[iFinal].getController())
                            .build();
                    viewHolder.image[iFinal].setController(controller);
                }
                // A null slot, from an unparsable price, sets empty text, so no value is left over
                // from a card bound earlier.
                viewHolder.price[i].setText(builderPrice.get(i));
                viewHolder.discountedPrice[i].setText(builderDiscountedPrice.get(i));
                // Click handlers are only attached when the product has a link. Otherwise the
                // image and button keep no listener from an earlier bind.
                viewHolder.image[i].setOnClickListener(null);
                viewHolder.buyNow[i].setOnClickListener(null);
                // The two listeners behave the same way. Each sends a click event for the parent
                // using this component's link, adds the screen referrer when a screen delegate
                // exists, opens the product's own link, and then asks the parent card to update
                // its view count.
                if (StringUtils.isNotEmpty(props.products.get(i).link)) {
                    try {
                        viewHolder.image[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Analytics use the component-level link, while the navigation
                                // below uses the individual product's link.
                                MynacoEvent mynacoEvent = ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, fragmentManagerHelper);
                                Bundle extras = new Bundle();
                                if (fragmentManagerHelper.getScreenDelegate() != null) {
                                    extras.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(mynacoEvent));
                                }
                                fragmentManagerHelper.getBaseTabFragment().startActivity(MyntraResourceMatcher.intentForURL(props.products.get(iFinal).link, fragmentManagerHelper.getBaseTabFragment().getActivity(), extras));
                                // The parent's binder is cast to ComponentCardBinder, the card
                                // that receives the view-count event.
                                ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
                                cardBinder.publish(ComponentEvent.UPDATE_VIEW_COUNT);
                            }
                        });
                    } catch (Exception e) {
                        // Logs the component-level link, not the product link, as context for the
                        // exception.
                        L.put("URI", props.link);
                        L.e(e);
                    }
                    try {
                        viewHolder.buyNow[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MynacoEvent mynacoEvent = ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, fragmentManagerHelper);
                                Bundle extras = new Bundle();
                                if (fragmentManagerHelper.getScreenDelegate() != null) {
                                    extras.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(mynacoEvent));
                                }
                                fragmentManagerHelper.getBaseTabFragment().startActivity(MyntraResourceMatcher.intentForURL(props.products.get(iFinal).link, fragmentManagerHelper.getBaseTabFragment().getActivity(), extras));
                                ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
                                cardBinder.publish(ComponentEvent.UPDATE_VIEW_COUNT);
                            }
                        });
                    } catch (Exception e) {
                        L.put("URI", props.link);
                        L.e(e);
                    }
                }
            }
        }
    }

    /**
     * Nothing is released here; the cached requests and price lines stay on the binder for the
     * next bind.
     */
    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
    }
}
