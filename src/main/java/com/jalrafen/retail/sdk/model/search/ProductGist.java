/*
 * Holds one product as returned by search, ready for a listing card. Gson fills each annotated
 * field from its named JSON key and each unannotated non-transient field from a key equal to the
 * field name, while transient fields are skipped by Gson and Java serialization alike.
 * getEffectivePrice and getMiniSearchImage derive display values from the raw fields; the other
 * methods read or write single fields. equals and hashCode use the same 27 fields, so card state
 * such as gender, highlight, wishlist, personalization, loyalty flag, system attributes and style
 * options never affects equality.
 */
package com.jalrafen.retail.sdk.model.search;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;

/**
 * ProductGist is an object used to represent a product.
 *
 */
public class ProductGist implements  Serializable {

    //the brand of the style
    @SerializedName("brand")
    public String brandsFilterFacet;

    //the discount amount
    private Number discount;

    //the discount label
    @SerializedName("discountLabel")
    public String discountLabel;

    //The effective price if the product has a discount
    @SerializedName("price")
    public Number discountedPrice;

    //The discount display label
    @SerializedName("discountDisplayLabel")
    public String dreDiscountLabel;

    //The dre_offerType if the style belongs to any such offer
    @SerializedName("dre_offerType")
    private String dreOfferType;

    //The landing page url for a dre offer
    @SerializedName("dre_landing_page_url")
    public String dreLandingPageUrl;

    //the gender this product is targeted at
    @SerializedName("gender")
    public String gender;

    //the base color of the style
    @SerializedName("global_attr_base_colour")
    public String globalAttrBaseColour;

    //the primary colour of the style
    @SerializedName("global_attr_colour1")
    public String globalAttrColour1;

    //the identifier of the style
    @SerializedName("id")
    public Number styleId;

    //the MRP
    @SerializedName("mrp")
    public Number price;

    //the name of the product
    @SerializedName("name")
    public String product;

    //the link to the image of the style
    public String searchImage;

    //additional product info
    @SerializedName("product_additional_info")
    private String additionalInfo;

    /**
     * Primitive, so it reads false when the key is absent from the JSON.
     */
    @SerializedName("loyaltyPointsEnabled")
    public boolean isLoyaltyPointsEnabled;

    /**
     * Read from a JSON key named sizes and kept as one string; no parsing of it happens here.
     */
    public String sizes;

    //the style group
    @SerializedName("style_group")
    private String styleGroup;

    //the visual tag for the style
    @SerializedName("visual_tag")
    private String visualTag;

    //the name of the style
    @SerializedName("stylename")
    public String styleName;

    //color variant for style
    @SerializedName("colour_variant")
    public Boolean hasColor;

    //future discounted price for style
    @SerializedName("future_discounted_price")
    private Number futureDiscountedPrice;

    //future discounted price start date for style
    @SerializedName("future_discount_startdate")
    private String postSaleDate;
    //style wishlist state
    private transient int wishlistState = 0;

    /**
     * Starts false when built through the constructor, but because it is transient it comes back
     * null after Java deserialization, so callers unboxing getIsHighlighted must allow for null.
     */
    private transient Boolean isHighlighted = false;

    /**
     * Has no accessor here and is left out of equals and hashCode; only toString shows it.
     */
    private Boolean isPersonalized;

    /**
     * Filled from the JSON key cloudinaryImage, separate from the cloudinaryImage held in each
     * ImageEntry.
     */
    public String cloudinaryImage;

    @SerializedName("productimagetag")
    @Nullable
    public String productImageTag;

    // default image entry
    @SerializedName("imageEntry_default")
    public String imageEntryDefault;

    /**
     * Each entry is compared with ImageEntry.equals, so list order and every nested image field
     * affect equality of the whole product.
     */
    @Nullable
    public List<ImageEntry> imageEntries;

    // System attributes
    @SerializedName("systemAttributes")
    public List<SystemAttribute> systemAttributes;

    /**
     * Compared element by element in equals, so two products with the same stock rows in another
     * order are not equal.
     */
    @SerializedName("inventoryInfo")
    public List<InventoryInfo> inventoryInfoList;

    /**
     * A Number, so equality depends on its runtime class: an Integer 5 and a Double 5.0 are not
     * equal.
     */
    @SerializedName("item_id")
    public Number itemId;

    //Used for Pre_launch product
    public transient String preLaunchModeText;
    //the pre-order tag shown on the product card
    public String advanceOrderTag;
    /**
     * Not annotated, so Gson reads it from a key named styleOptionList; it stays outside equals
     * and hashCode.
     */
    public List<StyleOption> styleOptionList;
    /**
     * Defaults to 0 when no value is set, and is boxed to an Integer for comparison and hashing.
     */
    public int selectedSku;

    /**
     * Gson calls this no-argument constructor when it exists, so the initial values of
     * wishlistState and isHighlighted apply to parsed objects.
     */
    public ProductGist() {
    }

    //the discounted price when positive, otherwise the MRP
    public final Number getEffectivePrice() {
        // A discounted price counts only when positive: discountedPrice 799 with price 1299 gives
        // 799, while 0, a negative value or null falls back to 1299, and the result is null when
        // price is null too.
        return (discountedPrice != null && discountedPrice.floatValue() > 0) ? discountedPrice : price;
    }

    public final String getMiniSearchImage() {
        // Null in, null out, before any string call could throw.
        if (searchImage == null) {
            return null;
        }
        // A path already ending in _mini.jpg is returned as is; otherwise every .jpg in it is
        // replaced, so a/b.jpg becomes a/b_mini.jpg, and a path without .jpg comes back unchanged.
        return (searchImage.endsWith("_mini.jpg") == true) ? searchImage : searchImage.replace(".jpg", "_mini.jpg");
    }


    /**
     * Nothing in this class assigns additionalInfo, so the getter returns what parsing stored, or
     * null.
     */
    public final String getAdditionalInfo() {
        return additionalInfo;
    }

    public final String getBrandsFilterFacet() {
        return brandsFilterFacet;
    }

    public final void setBrandsFilterFacet(String brandsFilterFacet) {
        this.brandsFilterFacet = brandsFilterFacet;
    }

    public final Number getDiscount() {
        return discount;
    }

    public final String getDiscountLabel() {
        return discountLabel;
    }

    public final Number getDiscountedPrice() {
        return discountedPrice;
    }

    /**
     * A value of 0 or less makes getEffectivePrice fall back to price.
     */
    public final void setDiscountedPrice(Number discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public final String getDreDiscountLabel() {
        return dreDiscountLabel;
    }

    public final Number getFutureDiscountedPrice() {
        return futureDiscountedPrice;
    }

    public final String getGlobalAttrBaseColour() {
        return globalAttrBaseColour;
    }

    /**
     * May return null when the colour_variant key is missing, so unboxing it to boolean needs a
     * check first.
     */
    public final Boolean getHasColor() {
        return hasColor;
    }

    public final String getImageEntryDefault() {
        return imageEntryDefault;
    }

    public final void setImageEntryDefault(String imageEntryDefault) {
        this.imageEntryDefault = imageEntryDefault;
    }

    public final Boolean getIsHighlighted() {
        return isHighlighted;
    }

    /**
     * Changes card state only; equals and hashCode ignore isHighlighted.
     */
    public final void setIsHighlighted(Boolean isHighlighted) {
        this.isHighlighted = isHighlighted;
    }

    public final Number getItemId() {
        return itemId;
    }

    public final String getPostSaleDate() {
        return postSaleDate;
    }

    public final Number getPrice() {
        return price;
    }

    /**
     * Changing price alters getEffectivePrice only when discountedPrice is null or not positive.
     */
    public final void setPrice(Number price) {
        this.price = price;
    }

    public final String getProduct() {
        return product;
    }

    public final void setProduct(String product) {
        this.product = product;
    }

    public final String getSearchImage() {
        return searchImage;
    }

    public final void setSearchImage(String searchImage) {
        this.searchImage = searchImage;
    }

    public final String getSizes() {
        return sizes;
    }

    public final Number getStyleId() {
        return styleId;
    }

    public final void setStyleId(Number styleId) {
        this.styleId = styleId;
    }

    public final String getStyleName() {
        return styleName;
    }

    /** The setters the forum's recently-viewed conversion calls. */
    public final void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public final void setDreLandingPageUrl(String dreLandingPageUrl) {
        this.dreLandingPageUrl = dreLandingPageUrl;
    }

    public final List<StyleOption> getStyleOptionList() {
        return styleOptionList;
    }

    /**
     * Prints values without field names, in an order unlike equals; gender, the loyalty flag,
     * highlight and style options are not shown, while isPersonalized is.
     */
    @Override
    public String toString() {
        return MoreObjects
                .toStringHelper(this)
                .addValue(brandsFilterFacet)
                .addValue(discount)
                .addValue(discountLabel)
                .addValue(discountedPrice)
                .addValue(dreDiscountLabel)
                .addValue(dreLandingPageUrl)
                .addValue(globalAttrBaseColour)
                .addValue(globalAttrColour1)
                .addValue(price)
                .addValue(product)
                .addValue(searchImage)
                .addValue(sizes)
                .addValue(styleGroup)
                .addValue(styleId)
                .addValue(styleName)
                .addValue(visualTag)
                .addValue(itemId)
                .addValue(dreOfferType)
                .addValue(additionalInfo)
                .addValue(hasColor)
                .addValue(futureDiscountedPrice)
                .addValue(postSaleDate)
                .addValue(cloudinaryImage)
                .addValue(productImageTag)
                .addValue(imageEntries)
                .addValue(isPersonalized)
                .addValue(selectedSku)
                .addValue(inventoryInfoList)
                .toString();
    }

    /**
     * Keep this list and the one in equals matching: a field compared there but not hashed here
     * still keeps the contract, but one hashed here and not compared there would break hashed
     * collections.
     */
    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares.
        return Objects.hashCode(
                brandsFilterFacet,
                discount,
                discountLabel,
                discountedPrice,
                dreDiscountLabel,
                dreOfferType,
                dreLandingPageUrl,
                globalAttrBaseColour,
                globalAttrColour1,
                price,
                product,
                searchImage,
                sizes,
                styleGroup,
                styleId,
                styleName,
                visualTag,
                itemId,
                additionalInfo,
                hasColor,
                futureDiscountedPrice,
                postSaleDate,
                cloudinaryImage,
                productImageTag,
                imageEntries,
                selectedSku,
                inventoryInfoList
        );
    }

    /**
     * Uses instanceof, so a subclass instance can equal a ProductGist; Number fields compare by
     * runtime class, as with itemId.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ProductGist)) {
            return false;
        } else {
            ProductGist that = (ProductGist) obj;

            // Compares the same fields that hashCode hashes.
            return Objects.equal(brandsFilterFacet, that.brandsFilterFacet)
                    && Objects.equal(dreLandingPageUrl, that.dreLandingPageUrl)
                    && Objects.equal(globalAttrBaseColour, that.globalAttrBaseColour)
                    && Objects.equal(globalAttrColour1, that.globalAttrColour1)
                    && Objects.equal(product, that.product)
                    && Objects.equal(searchImage, that.searchImage)
                    && Objects.equal(dreOfferType, that.dreOfferType)
                    && Objects.equal(styleName, that.styleName)
                    && Objects.equal(additionalInfo, that.additionalInfo)
                    && Objects.equal(hasColor, that.hasColor)
                    && Objects.equal(futureDiscountedPrice, that.futureDiscountedPrice)
                    && Objects.equal(postSaleDate, that.postSaleDate)
                    && Objects.equal(cloudinaryImage, that.cloudinaryImage)
                    && Objects.equal(productImageTag, that.productImageTag)
                    && Objects.equal(imageEntries, that.imageEntries)
                    && Objects.equal(selectedSku, that.selectedSku)
                    && Objects.equal(inventoryInfoList, that.inventoryInfoList)
                    && Objects.equal(discount, that.discount)
                    && Objects.equal(discountLabel, that.discountLabel)
                    && Objects.equal(discountedPrice, that.discountedPrice)
                    && Objects.equal(dreDiscountLabel, that.dreDiscountLabel)
                    && Objects.equal(price, that.price)
                    && Objects.equal(sizes, that.sizes)
                    && Objects.equal(styleGroup, that.styleGroup)
                    && Objects.equal(styleId, that.styleId)
                    && Objects.equal(visualTag, that.visualTag)
                    && Objects.equal(itemId, that.itemId);
        }
    }
}
