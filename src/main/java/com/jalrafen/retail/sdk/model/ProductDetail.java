/*
 * Product-detail payload filled field by field from JSON, with several keys renamed through Gson
 * annotations. Besides plain getters it derives two values. getEffectivePrice prefers a positive
 * discounted price over the list price. getDisplayStyleOptions, which getValidStyleOptions calls,
 * prefers related style options when their list is non-empty. equals and hashCode cover all
 * fields, so any differing nested object or list makes two details unequal. toString prints only
 * the fields up to isCodEnabled.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.retail.sdk.model.pdp.AdvancedOrderOptions;
import com.jalrafen.retail.sdk.model.pdp.Album;
import com.jalrafen.retail.sdk.model.pdp.ArticleDisplayAttr;
import com.jalrafen.retail.sdk.model.pdp.ArticleType;
import com.jalrafen.retail.sdk.model.pdp.Colors;
import com.jalrafen.retail.sdk.model.pdp.CompleteTheLookModel;
import com.jalrafen.retail.sdk.model.pdp.DiscountData;
import com.jalrafen.retail.sdk.model.pdp.KeyValuePair;
import com.jalrafen.retail.sdk.model.pdp.ProductDescriptors;
import com.jalrafen.retail.sdk.model.pdp.ProductSpecificationEntry;
import com.jalrafen.retail.sdk.model.pdp.Style360Images;
import com.jalrafen.retail.sdk.model.pdp.StyleImages;
import com.jalrafen.retail.sdk.model.pdp.StyleOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ProductDetail {

    public String productDisplayName;

    public Integer id;

    /**
     * May be null; getEffectivePrice returns it unchanged whenever the discounted price is not
     * used.
     */
    public Float price;

    /**
     * Used as the effective price only when it is non-null and greater than zero.
     */
    private Float discountedPrice;

    public String requestId;

    public String styleType;

    private String variantName;

    private Float vat;

    private ArticleType articleType;

    private ArticleType subCategory;

    private ArticleType masterCategory;

    private StyleImages styleImages;

    private String brandName;

    private String gender;

    /**
     * Gson fills this from JSON key baseColour; the next field comes from colours.
     */
    @SerializedName("baseColour")
    private String baseColor;

    @SerializedName("colours")
    private Colors colors;

    private String fashionType;

    private String  season;

    private String year;

    private String usage;

    private String weight;

    /**
     * Read from JSON key codEnabled and initialized to false rather than null.
     */
    @SerializedName("codEnabled")
    private Boolean isCodEnabled = false;

    private String landingPageUrl;

    private StyleOptions styleOptions;

    /**
     * Read from JSON key relatedStyleOptions; getDisplayStyleOptions picks it over styleOptions
     * when its list is non-empty.
     */
    @SerializedName("relatedStyleOptions")
    private StyleOptions relatedProducts;

    private List<KeyValuePair> crossLinks;

    /**
     * Read from JSON key brandUserProfile.
     */
    @SerializedName("brandUserProfile")
    private User user;

    private DiscountData discountData;

    private ProductDescriptors productDescriptors;

    private AdvancedOrderOptions advancedOrderOptions;

    private ArticleDisplayAttr articleDisplayAttr;

    private ProductSpecificationEntry productSpecificationEntry;

    private Style360Images style360Images;

    private List<Album> styleVideoAlbumList;

    /**
     * Its elements compare through RecommendedProductGist.equals, which looks only at styleId.
     */
    private ArrayList<RecommendedProductGist> associatedImageProducts;

    private CompleteTheLookModel completethelook;

    private String displayCategories;


    /**
     * The null check comes first so that unboxing for the > 0 test cannot fail. Example:
     * discounted 799, price 999 gives 799. Discounted 0, null or NaN gives 999, and it gives null
     * if price is also null.
     */
    public final Float getEffectivePrice() {
        return discountedPrice != null && discountedPrice > 0 ? discountedPrice : price;
    }

    public final StyleOptions getDisplayStyleOptions() {
        // CollectionUtils.isNotEmpty is false for a null or empty list. So a relatedProducts
        // object whose list is absent or empty falls back to styleOptions, which may itself be
        // null.
        return relatedProducts != null && CollectionUtils.isNotEmpty(relatedProducts.getStyleOptionList()) ? relatedProducts : styleOptions;
    }

    /**
     * Same choice as getDisplayStyleOptions.
     */
    public final StyleOptions getValidStyleOptions() {
        // Delegating keeps both getters tied to one choice rule, so a change there reaches both.
        return getDisplayStyleOptions();
    }

    public final Integer getId() {
        return id;
    }

    public final String getProductDisplayName() {
        return productDisplayName;
    }

    public final Float getPrice() {
        return price;
    }

    public final Float getDiscountedPrice() {
        return discountedPrice;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final ArticleType getArticleType() {
        return articleType;
    }

    public final ArticleType getSubCategory() {
        return subCategory;
    }

    public final ArticleType getMasterCategory() {
        return masterCategory;
    }

    public final StyleImages getStyleImages() {
        return styleImages;
    }

    public final String getBrandName() {
        return brandName;
    }

    public final String getGender() {
        return gender;
    }

    public final String getBaseColor() {
        return baseColor;
    }

    public final Colors getColors() {
        return colors;
    }

    public final StyleOptions getStyleOptions() {
        return styleOptions;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this detail and its equals
     * and hashCode results.
     */
    public final List<KeyValuePair> getCrossLinks() {
        return crossLinks;
    }

    public final User getUser() {
        return user;
    }

    public final DiscountData getDiscountData() {
        return discountData;
    }

    public final ProductDescriptors getProductDescriptors() {
        return productDescriptors;
    }

    public final AdvancedOrderOptions getAdvancedOrderOptions() {
        return advancedOrderOptions;
    }

    public final ArticleDisplayAttr getArticleDisplayAttr() {
        return articleDisplayAttr;
    }

    public final ProductSpecificationEntry getProductSpecificationEntry() {
        return productSpecificationEntry;
    }

    public final Style360Images getStyle360Images() {
        return style360Images;
    }

    public final List<Album> getStyleVideoAlbumList() {
        return styleVideoAlbumList;
    }

    public final ArrayList<RecommendedProductGist> getAssociatedImageProducts() {
        return associatedImageProducts;
    }

    public final CompleteTheLookModel getCompletethelook() {
        return completethelook;
    }

    public final String getDisplayCategories() {
        return displayCategories;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance never equals a ProductDetail.
        if (o == null || getClass() != o.getClass()) return false;
        ProductDetail that = (ProductDetail) o;
        // Objects.equal defers to each field's equals. For the Float fields, NaN equals NaN and
        // 0.0f differs from -0.0f; nested types compare however their own equals is defined.
        return Objects.equal(id, that.id) &&
                Objects.equal(price, that.price) &&
                Objects.equal(discountedPrice, that.discountedPrice) &&
                Objects.equal(styleType, that.styleType) &&
                Objects.equal(productDisplayName, that.productDisplayName) &&
                Objects.equal(variantName, that.variantName) &&
                Objects.equal(articleType, that.articleType) &&
                Objects.equal(subCategory, that.subCategory) &&
                Objects.equal(masterCategory, that.masterCategory) &&
                Objects.equal(styleImages, that.styleImages) &&
                Objects.equal(brandName, that.brandName) &&
                Objects.equal(gender, that.gender) &&
                Objects.equal(baseColor, that.baseColor) &&
                Objects.equal(colors, that.colors) &&
                Objects.equal(fashionType, that.fashionType) &&
                Objects.equal(season, that.season) &&
                Objects.equal(year, that.year) &&
                Objects.equal(usage, that.usage) &&
                Objects.equal(vat, that.vat) &&
                Objects.equal(weight, that.weight) &&
                Objects.equal(landingPageUrl, that.landingPageUrl) &&
                Objects.equal(styleOptions, that.styleOptions) &&
                Objects.equal(relatedProducts, that.relatedProducts) &&
                Objects.equal(crossLinks, that.crossLinks) &&
                Objects.equal(requestId, that.requestId) &&
                Objects.equal(user, that.user) &&
                Objects.equal(isCodEnabled, that.isCodEnabled) &&
                Objects.equal(discountData, that.discountData) &&
                Objects.equal(productDescriptors, that.productDescriptors) &&
                Objects.equal(advancedOrderOptions, that.advancedOrderOptions) &&
                Objects.equal(articleDisplayAttr, that.articleDisplayAttr) &&
                Objects.equal(productSpecificationEntry, that.productSpecificationEntry) &&
                Objects.equal(style360Images, that.style360Images) &&
                Objects.equal(styleVideoAlbumList, that.styleVideoAlbumList) &&
                Objects.equal(associatedImageProducts, that.associatedImageProducts) &&
                Objects.equal(completethelook, that.completethelook) &&
                Objects.equal(displayCategories, that.displayCategories);

    }

    @Override
    public int hashCode() {
        // Hashes the same fields in the same order as equals, so equal details hash alike.
        // Changing any field after the detail is placed in a hash-based set changes its hash.
        return Objects.hashCode(id,
                price,
                discountedPrice,
                styleType,
                productDisplayName,
                variantName,
                articleType,
                subCategory,
                masterCategory,
                styleImages,
                brandName,
                gender,
                baseColor,
                colors,
                fashionType,
                season,
                year,
                usage,
                vat,
                weight,
                landingPageUrl,
                styleOptions,
                relatedProducts,
                crossLinks,
                requestId,
                user,
                isCodEnabled,
                discountData,
                productDescriptors,
                advancedOrderOptions,
                articleDisplayAttr,
                productSpecificationEntry,
                style360Images,
                styleVideoAlbumList,
                associatedImageProducts,
                completethelook,
                displayCategories);
    }

    @Override
    public String toString() {
        // Stops at isCodEnabled; discountData and the fields after it are not printed.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("price", price)
                .add("discountedPrice", discountedPrice)
                .add("styleType", styleType)
                .add("productDisplayName", productDisplayName)
                .add("variantName", variantName)
                .add("articleType", articleType)
                .add("subCategory", subCategory)
                .add("masterCategory", masterCategory)
                .add("styleImages", styleImages)
                .add("brandName", brandName)
                .add("gender", gender)
                .add("baseColor", baseColor)
                .add("colors", colors)
                .add("fashionType", fashionType)
                .add("season", season)
                .add("year", year)
                .add("usage", usage)
                .add("vat", vat)
                .add("weight", weight)
                .add("landingPageUrl", landingPageUrl)
                .add("styleOptions", styleOptions)
                .add("relatedProducts", relatedProducts)
                .add("crossLinks", crossLinks)
                .add("requestId", requestId)
                .add("user", user)
                .add("isCodEnabled", isCodEnabled)
                .toString();
    }

}
