/*
 * Converts a MynacoEvent's ecommerce section into a GAECommerceEventResultSet for a Google
 * Analytics event hit. Products and impressions become Google Analytics Product objects, the
 * action type becomes a ProductAction, and promotions become Promotion objects. Category, action,
 * label, value and screen name are set through chained setters, while build fills in the ecommerce
 * parts from the event given to setEvent. Each create call makes a new builder and result set, so
 * nothing carries over between events. Unlike the screen builders, build copies no content groups
 * or custom dimensions, and its ProductAction has no purchase case.
 */
package com.jalrafen.mynaco.builders.impl;

import static com.jalrafen.mynaco.data.MynacoProduct.ProductType.IMPRESSION;
import static com.jalrafen.mynaco.data.MynacoProduct.ProductType.PRODUCT;

import android.content.Context;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.jalrafen.mynaco.builders.IMYNEventBuilder;
import com.jalrafen.mynaco.builders.resultset.EventResultset;
import com.jalrafen.mynaco.builders.resultset.GAECommerceEventResultSet;
import com.jalrafen.mynaco.data.MynacoEcommerce;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.mynaco.data.MynacoProduct.ProductType;
import com.jalrafen.mynaco.data.MynacoPromotion;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class GAECommerceEventBuilder implements IMYNEventBuilder {
    public MynacoEvent ecommerceData;
    /**
     * One result set per builder; build fills it in place and returns it, so setters called before
     * or after build change the same object.
     */
    public GAECommerceEventResultSet mGaEComEventResultSet = new GAECommerceEventResultSet();

    private GAECommerceEventBuilder() {

    }

    public static GAECommerceEventBuilder create() {
        return new GAECommerceEventBuilder();
    }

    @Override
    public final IMYNEventBuilder setEvent(MynacoEvent ecommerceData) {
        this.ecommerceData = ecommerceData;
        return this;
    }

    @Override
    public final EventResultset build(Context context) {
        // Both the event and its ecommerce section must be non-null, since their fields are read
        // below without null checks.
        MynacoEcommerce mynacoEcommerce = ecommerceData.ecommerce;
        List<Product> productList = new ArrayList<Product>();
        List<Product> impressionList = new ArrayList<Product>();
        addProducts(mynacoEcommerce, productList, PRODUCT);
        addProducts(mynacoEcommerce, impressionList, IMPRESSION);

        // An empty list is not stored, so an event without products or impressions leaves that
        // field of the result set unassigned.
        if (productList.size() != 0)
            mGaEComEventResultSet.productList = productList;
        if (impressionList.size() != 0)
            mGaEComEventResultSet.impressionList = impressionList;
        if (StringUtils.isNotEmpty(mynacoEcommerce.impressionListName))
            mGaEComEventResultSet.impressionListName = mynacoEcommerce.impressionListName;
        if (StringUtils.isNotEmpty(mynacoEcommerce.productListName))
            mGaEComEventResultSet.productListName = mynacoEcommerce.productListName;

        // A null or empty type gives no ProductAction and leaves that field unset.
        ProductAction productAction = buildProductAction(mynacoEcommerce);
        if (null != productAction) {
            mGaEComEventResultSet.productAction = productAction;
        }

        List<Promotion> promotionArrayList = buildPromotions(mynacoEcommerce);
        if (promotionArrayList.size() != 0)
            mGaEComEventResultSet.promotionList = promotionArrayList;

        // The type string is also passed through unchanged, even when it is empty.
        mGaEComEventResultSet.promotionAction = mynacoEcommerce.type;

        return mGaEComEventResultSet;
    }

    private static List<Promotion> buildPromotions(MynacoEcommerce mynacoEcommerce) {
        List<Promotion> promotionList = new ArrayList<Promotion>();
        if (null != mynacoEcommerce && mynacoEcommerce.mPromotionList != null) {
            for (MynacoPromotion mynacoPromotion : mynacoEcommerce.mPromotionList) {
                Promotion promotion = new Promotion();
                promotion.setName(mynacoPromotion.name);
                promotion.setId(mynacoPromotion.id);
                promotion.setCreative(mynacoPromotion.creative);
                promotion.setPosition(mynacoPromotion.position);
                promotionList.add(promotion);
            }
        }
        return promotionList;
    }

    /**
     * Maps the type to a ProductAction. Checkout types copy the step and options, and add, remove
     * and click copy the product list name. Any other type, purchase included, gets an action with
     * only its name.
     */
    private static ProductAction buildProductAction(MynacoEcommerce mynacoEcommerce) {
        if (StringUtils.isEmpty(mynacoEcommerce.type))
            return null;
        ProductAction productAction = new ProductAction(mynacoEcommerce.type);
        switch (mynacoEcommerce.type) {
            case "checkout":
            case "checkout_option":
                // These two types need a non-null checkout. A step of 0 or below is left unset, so
                // step 2 is sent and step 0 is not.
                if (mynacoEcommerce.checkout.step > 0)
                    productAction.setCheckoutStep(mynacoEcommerce.checkout.step);
                if (StringUtils.isNotEmpty(mynacoEcommerce.checkout.options))
                    productAction.setCheckoutOptions(mynacoEcommerce.checkout.options);
                break;
            case "add":
            case "remove":
            case "click":
                if (StringUtils.isNotEmpty(mynacoEcommerce.productListName))
                    productAction.setProductActionList(mynacoEcommerce.productListName);
                break;
            default:
                break;
        }
        return productAction;
    }

    private static void addProducts(MynacoEcommerce mynacoEcommerce, List<Product> productList, ProductType productType) {
        // Picks the source list by type; a null source list adds nothing to productList.
        List<MynacoProduct> mynacoProductList = new ArrayList<MynacoProduct>();
        if (productType == PRODUCT)
            mynacoProductList = mynacoEcommerce.mProductList;
        else if (productType == IMPRESSION)
            mynacoProductList = mynacoEcommerce.mImpressionList;
        if (null != mynacoEcommerce && null != mynacoProductList) {
            for (MynacoProduct mynacoProduct : mynacoProductList) {
                // Each source product becomes a new Google Analytics Product; the id is always
                // set, and the other fields only when they have a value.
                Product product = new Product();
                product.setId(mynacoProduct.id);
                if (StringUtils.isNotEmpty(mynacoProduct.name))
                    product.setName(mynacoProduct.name);
                // A price of 0 counts as set, but quantity and position must be at least 1.
                // Example: price 0, quantity 0 and position 2 gives the id, price and position.
                if (mynacoProduct.price >= 0)
                    product.setPrice(mynacoProduct.price);
                if (mynacoProduct.quantity > 0)
                    product.setQuantity(mynacoProduct.quantity);
                if (StringUtils.isNotEmpty(mynacoProduct.brand))
                    product.setBrand(mynacoProduct.brand);
                if (StringUtils.isNotEmpty(mynacoProduct.category))
                    product.setCategory(mynacoProduct.category);
                if (StringUtils.isNotEmpty(mynacoProduct.variant))
                    product.setVariant(mynacoProduct.variant);
                if (StringUtils.isNotEmpty(mynacoProduct.couponCode))
                    product.setCouponCode(mynacoProduct.couponCode);
                if (mynacoProduct.position > 0)
                    product.setPosition(mynacoProduct.position);
                productList.add(product);
            }
        }
    }

    /**
     * These plain setters write straight into the result set and return this for chaining.
     */
    public final GAECommerceEventBuilder setCategory(String value) {
        mGaEComEventResultSet.category = value;
        return this;
    }

    public final GAECommerceEventBuilder setAction(String value) {
        mGaEComEventResultSet.action = value;
        return this;
    }

    public final GAECommerceEventBuilder setLabel(String value) {
        mGaEComEventResultSet.label = value;
        return this;
    }

    public final GAECommerceEventBuilder setValue(Long value) {
        mGaEComEventResultSet.value = value;
        return this;
    }

    public final GAECommerceEventBuilder setScreenName(String value) {
        mGaEComEventResultSet.screenName = value;
        return this;
    }
}
