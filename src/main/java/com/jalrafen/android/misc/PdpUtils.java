/*
 * Static helpers for the product detail page. They convert between product models (ProductDetail,
 * ProductGist, RecommendedProductGist, Item) and build analytics entities and impression lists
 * from product lists. They also pick sizes by stock, build serviceability requests and compose
 * styled price text. The class keeps no state. mergeVariantDefaults changes the variant gists it
 * is given, and the ProductGist overload of getMiniProductGist hands back its argument. Stock
 * checks go through AdmissionControl.getAvailableInventory, where a count above zero means in
 * stock and zero or less means unavailable.
 */
package com.jalrafen.android.misc;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import androidx.core.content.ContextCompat;

import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.models.PDPDetailModel;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Entity;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.pdp.Album;
import com.jalrafen.retail.sdk.model.pdp.MediaType;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;
import com.jalrafen.retail.sdk.network.dto.ServicabilityDTO;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.retail.sdk.model.Item;
import com.jalrafen.retail.sdk.model.RecommendedProductGist;
import com.jalrafen.retail.sdk.model.pdp.Colors;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class PdpUtils {

    /**
     * Builds one "product" entity per gist, in list order, for a single horizontal row. v_position
     * is always 1 and h_position counts from 1, so three gists get h_position 1, 2 and 3. The id
     * is the style id concatenated onto an empty string, which turns it into text whatever its
     * type. A null list throws; an empty one gives an empty list.
     */
    public static List<Entity> toRecommendedEntities(List<RecommendedProductGist> gists) {
        List<Entity> entities = new ArrayList();
        int relativePosition=0;
        for(RecommendedProductGist gist : gists) {
            relativePosition++;
            Map<String,Object> attributes = new HashMap();
            attributes.put("price", gist.price);
            attributes.put("discount", gist.dreDiscountLabel);
            attributes.put("discounted_price", gist.discountedPrice);
            attributes.put("v_position", 1);
            attributes.put("h_position", relativePosition);
            Entity entity = new Entity("" + gist.styleId, gist.product, "product", attributes);
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Works like toRecommendedEntities, but discounted_price comes from getEffectivePrice()
     * instead of the discountedPrice field.
     */
    public static List<Entity> toProductEntities(List<ProductGist> gists) {
        List<Entity> entities = new ArrayList();
        int relativePosition=0;
        for (ProductGist gist : gists) {
            relativePosition++;
            Map<String, Object> attributes = new HashMap<>();
            attributes.put("price", gist.price);
            attributes.put("discount", gist.dreDiscountLabel);
            attributes.put("discounted_price", gist.getEffectivePrice());
            attributes.put("v_position", 1);
            attributes.put("h_position", relativePosition);
            Entity entity = new Entity("" + gist.styleId, gist.product, "product", attributes);
            entities.add(entity);
        }
        return entities;
    }

    public static List<MynacoProduct> toRecommendedImpressions(List<RecommendedProductGist> styles){
        List<MynacoProduct> products = new ArrayList<>();
        for (RecommendedProductGist styleBase : styles){
            MynacoProduct product = new MynacoProduct(MynacoProduct.ProductType.IMPRESSION);
            product.id = styleBase.styleId;
            // The position comes from indexOf, so it is one-based. An element equal (by equals) to
            // an earlier one gets that earlier element's position; if the first and third elements
            // are equal, both get position 1. Each lookup also scans the list again.
            product.position = styles.indexOf(styleBase) + 1;
            products.add(product);
        }
        return products;
    }

    public static List<MynacoProduct> toProductImpressions(List<ProductGist> styles){
        List<MynacoProduct> products = new ArrayList<>();
        for (ProductGist styleBase : styles){
            MynacoProduct product = new MynacoProduct(MynacoProduct.ProductType.IMPRESSION);
            // The impression id is a string, so the style id is converted here.
            product.id = String.valueOf(styleBase.styleId);
            product.position = styles.indexOf(styleBase) + 1;
            products.add(product);
        }
        return products;
    }

    /**
     * Returns a new list that holds the same variant gist objects as colors.variants, so the
     * defaults written below also change the gists inside colors. Missing values are filled from
     * the colorway gist: an empty brand facet, a null price, and a null effective price (which
     * fills discountedPrice). colorwayGist must be non-null whenever there is at least one
     * variant. With null colors or no variants, the result is an empty list.
     */
    public static List<ProductGist> mergeVariantDefaults(Colors colors, ProductGist colorwayGist) {
        List<ProductGist> variants = new ArrayList<>();
        if (colors != null && CollectionUtils.isNotEmpty(colors.variants)) {
            variants.addAll(colors.variants);
            for (ProductGist variantGist : variants) {
                if(StringUtils.isEmpty(variantGist.brandsFilterFacet)) {
                    variantGist.brandsFilterFacet = colorwayGist.brandsFilterFacet;
                }
                if(variantGist.price == null) {
                    variantGist.price  = colorwayGist.price;
                }
                if(variantGist.getEffectivePrice() == null) {
                    variantGist.discountedPrice = colorwayGist.getEffectivePrice();
                }
            }
        }
        return variants;
    }

    /**
     * Copies only title, style id and image; prices and other gist fields stay at their defaults.
     */
    // The PDP's helpers.

    /** A product taken as a pre-order: it has pre-order options. */
    public static boolean isProductPreOrder(ProductDetail productDetail) {
        // Null-safe: this is true only when the detail, its advanced order options and their
        // preOrder value are all non-null.
        return productDetail != null && productDetail.getAdvancedOrderOptions() != null
                && productDetail.getAdvancedOrderOptions().preOrder != null;
    }

    /** The text without its paragraph tags (descriptions come as HTML paragraphs). */
    public static String removeParagraphTags(String text) {
        // The pattern ignores case and drops opening and closing tags whose name starts with p,
        // along with their attributes. It then trims the ends, so "<P class=x>Soft</p>\n" becomes
        // "Soft". Tags such as <pre> also match, because anything up to ">" is allowed after the
        // p. A null input returns null.
        return text == null ? null : text.replaceAll("(?i)</?p[^>]*>", "").trim();
    }

    public static PDPDetailModel getPDPDetailModel(String heading, String description) {
        PDPDetailModel model = new PDPDetailModel();
        model.detailHeading = heading;
        model.detailDesc = description;
        return model;
    }

    /** The tracking event of a toolbar item tapped on the PDP, sent and returned (for the referrer). */
    public static MynacoEvent sendItemClickEvent(String itemName, Screen screen) {
        // The item name is both the event label and the widget name. screen must be non-null,
        // because its screenName is read here.
        MynacoEvent event = MynacoEventBuilder.create()
                .setCategory("Navigation")
                .setAction("TopNavClick")
                .setLabel(itemName)
                .setType("top-nav-click")
                .setScreen(screen)
                .setScreenName(screen.screenName)
                .setWidget(new Widget(itemName, "topNav"))
                .build();
        // The event is sent before it is returned, so the caller gets an event that has already
        // been dispatched.
        AnalyticsHelper.sendEvent(event);
        return event;
    }

    /** The serviceability request of a product in the size at the index (any size when out of range). */
    public static ServicabilityDTO getServicabilityDTO(ProductDetail productDetail, int index) {
        ServicabilityDTO dto = new ServicabilityDTO();
        // Id and prices are copied straight from the detail, whatever the size index.
        dto.styleId = productDetail.getId();
        dto.price = productDetail.getPrice();
        dto.discountedPrice = productDetail.getDiscountedPrice();
        List<StyleOption> sizes = productDetail.getValidStyleOptions() == null ? null
                : productDetail.getValidStyleOptions().getStyleOptionList();
        // The SKU goes into otherFlags only when the index is in range and that size has a SKU id.
        // Otherwise otherFlags is left unset on the new DTO. Each check guards the next, so a
        // negative index or a missing size list never reaches get().
        if (sizes != null && index >= 0 && index < sizes.size() && sizes.get(index).skuId != null) {
            dto.otherFlags = new ArrayList<Object>();
            dto.otherFlags.add(sizes.get(index).skuId);
        }
        return dto;
    }

    /** The first size in stock; 0 when none is. */
    public static int getFirstNonOutOfStockIndex(ProductDetail productDetail) {
        if (productDetail.getValidStyleOptions() != null && productDetail.getValidStyleOptions().getStyleOptionList() != null) {
            List<StyleOption> sizes = productDetail.getValidStyleOptions().getStyleOptionList();
            for (int i = 0; i < sizes.size(); i++) {
                // Returns at the first size with stock, so with stock counts [0, 3, 5] the result
                // is 1. A result of 0 can mean either that the first size is in stock or that no
                // size is.
                if (AdmissionControl.getAvailableInventory(sizes.get(i)) > 0) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static List<StyleOption> getUnavailableStyleOptions(List<StyleOption> styleOptions) {
        List<StyleOption> unavailable = new ArrayList<>();
        if (styleOptions != null) {
            for (StyleOption styleOption : styleOptions) {
                // The opposite test to getFirstNonOutOfStockIndex: zero or less counts as
                // unavailable. The input order is kept, and a null list gives an empty result.
                if (AdmissionControl.getAvailableInventory(styleOption) <= 0) {
                    unavailable.add(styleOption);
                }
            }
        }
        return unavailable;
    }

    /** The product's videos, for the gallery. */
    public static List<MediaType> getYoutubeVideoList(List<Album> albums) {
        List<MediaType> videos = new ArrayList<>();
        if (albums != null) {
            for (Album album : albums) {
                // Null albums and albums without videos are skipped. The videos of the remaining
                // albums are appended in album order.
                if (album != null && album.getVideos() != null) {
                    videos.addAll(album.getVideos());
                }
            }
        }
        return videos;
    }

    /** The price part of an offer: the price, then the offer text in the given size (px). */
    public static SpannableStringBuilder getFormattedDiscountText(Context context, ProductDetail productDetail, int textSize) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Both prices must be non-null. The discounted price always comes first, followed by two
        // spaces.
        ssb.append(U.getRupeeSymbol() + U.getformattedCurrency(productDetail.getDiscountedPrice().doubleValue())).append("  ");
        // The comparison uses float values. With a discounted price of 799 and a price of 999, the
        // 999 is appended with strikethrough, grey colour and a size of textSize pixels. When the
        // two are equal, the result is only the discounted price and its trailing spaces.
        if (productDetail.getDiscountedPrice().floatValue() < productDetail.getPrice().floatValue()) {
            SpannableString mrp = new SpannableString(U.getRupeeSymbol() + U.getformattedCurrency(productDetail.getPrice().doubleValue()));
            mrp.setSpan(new StrikethroughSpan(), 0, mrp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mrp.setSpan(new AbsoluteSizeSpan(textSize), 0, mrp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mrp.setSpan(new ForegroundColorSpan(Color.GRAY), 0, mrp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(mrp);
        }
        return ssb;
    }

    /** The price followed by the offer text (e.g. "*Free gift") in the offer colour. */
    public static SpannableStringBuilder getFormattedDiscountText(Context context, String offerText, ProductDetail productDetail) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The start is the same as in the other overload, but this one never shows the
        // struck-through price.
        ssb.append(U.getRupeeSymbol() + U.getformattedCurrency(productDetail.getDiscountedPrice().doubleValue())).append("  ");
        // A null offer text leaves only the discounted price and two spaces. Otherwise the whole
        // text is coloured with the pdp_offer_text resource, resolved through the given context.
        if (offerText != null) {
            SpannableString offer = new SpannableString(offerText);
            offer.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.pdp_offer_text)), 0, offer.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(offer);
        }
        return ssb;
    }

    public static SpannableStringBuilder getFormattedGreyDiscount(Context context, String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The grey span covers the whole text as it stands when this method runs.
        ssb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public static ProductGist convertProductDetailToProductGist(ProductDetail productDetail) {
        ProductGist gist = new ProductGist();
        // Both product and styleName take the display name. The image URL and the size list are
        // copied only when their parent objects exist, so otherwise they keep the new gist's
        // defaults.
        gist.styleId = productDetail.getId();
        gist.product = productDetail.getProductDisplayName();
        gist.styleName = productDetail.getProductDisplayName();
        gist.brandsFilterFacet = productDetail.getBrandName();
        gist.price = productDetail.getPrice();
        gist.discountedPrice = productDetail.getDiscountedPrice();
        gist.gender = productDetail.getGender();
        gist.globalAttrBaseColour = productDetail.getBaseColor();
        if (productDetail.getStyleImages() != null && productDetail.getStyleImages().getDefaultImage() != null) {
            gist.searchImage = productDetail.getStyleImages().getDefaultImage().getImageURL();
        }
        if (productDetail.getValidStyleOptions() != null) {
            gist.styleOptionList = productDetail.getValidStyleOptions().getStyleOptionList();
        }
        return gist;
    }

    public static RecommendedProductGist convertProductDetailToRecommendedProductGist(ProductDetail productDetail) {
        RecommendedProductGist gist = new RecommendedProductGist();
        // The id and both prices are stored as text with String.valueOf.
        // getProductGistFromRecommendationGist parses them back.
        gist.styleId = String.valueOf(productDetail.getId());
        gist.product = productDetail.getProductDisplayName();
        gist.brand = productDetail.getBrandName();
        gist.price = String.valueOf(productDetail.getPrice());
        gist.discountedPrice = String.valueOf(productDetail.getDiscountedPrice());
        gist.baseColor = productDetail.getBaseColor();
        if (productDetail.getStyleImages() != null && productDetail.getStyleImages().getDefaultImage() != null) {
            gist.searchImage = productDetail.getStyleImages().getDefaultImage().getImageURL();
        }
        return gist;
    }

    public static ProductGist getProductGistFromRecommendationGist(RecommendedProductGist recommended) {
        ProductGist gist = new ProductGist();
        // Integer.valueOf throws NumberFormatException when the style id is not a decimal integer.
        gist.styleId = Integer.valueOf(recommended.getStyleId());
        gist.product = recommended.product;
        gist.styleName = recommended.product;
        gist.brandsFilterFacet = recommended.getBrand();
        // An empty or null price string becomes a null price rather than zero. A non-numeric
        // string makes Double.valueOf throw.
        gist.price = StringUtils.isNotEmpty(recommended.getPrice()) ? Double.valueOf(recommended.getPrice()) : null;
        gist.discountedPrice = StringUtils.isNotEmpty(recommended.getDiscountedPrice()) ? Double.valueOf(recommended.getDiscountedPrice()) : null;
        gist.searchImage = recommended.getSearchImage();
        gist.globalAttrBaseColour = recommended.baseColor;
        gist.imageEntryDefault = recommended.getImageEntryDefault();
        return gist;
    }

    /** The small form of a product that the gist cache keeps (for lists that show it again). */
    public static ProductGist getMiniProductGist(ProductDetail productDetail) {
        // This is the full conversion from convertProductDetailToProductGist, not a reduced copy.
        return convertProductDetailToProductGist(productDetail);
    }

    public static ProductGist getMiniProductGist(ProductGist productGist) {
        // Returns the same instance unchanged, so later edits by the caller also change the gist
        // passed in.
        return productGist;
    }

    /**
     * Copies only the title, style id and item image from the Item. Prices, brand and the other
     * gist fields stay at their defaults.
     */
    public static ProductGist createGistFromItem(Item item) {
        ProductGist fallbackGist = new ProductGist();
        fallbackGist = new ProductGist();
        fallbackGist.product = item.title;
        fallbackGist.styleId = item.styleId;
        fallbackGist.searchImage = item.itemImage;
        return fallbackGist;
    }
}
