/*
 * Turns a MynacoEvent with ecommerce data into a FirebaseECommerceScreenEventResultSet. Callers
 * get the builder from getInstance, so they all share one builder and one result set. A caller
 * passes the event to setEvent, may set a screen name, then calls build. build copies content
 * groups and custom dimensions, copies products and impressions into new MynacoProduct objects,
 * and builds a Google Analytics ProductAction and Promotion list into the shared result set. The
 * result set, order and checkout all live on the single instance, so anything a build does not
 * overwrite stays from an earlier build.
 */
package com.jalrafen.mynaco.builders.impl;

import static com.jalrafen.mynaco.data.MynacoProduct.ProductType.IMPRESSION;
import static com.jalrafen.mynaco.data.MynacoProduct.ProductType.PRODUCT;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.jalrafen.mynaco.builders.IMYNEventBuilder;
import com.jalrafen.mynaco.builders.resultset.EventResultset;
import com.jalrafen.mynaco.builders.resultset.FirebaseECommerceScreenEventResultSet;
import com.jalrafen.mynaco.data.MynacoCheckout;
import com.jalrafen.mynaco.data.MynacoEcommerce;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.mynaco.data.MynacoProduct.ProductType;
import com.jalrafen.mynaco.data.MynacoPromotion;
import com.jalrafen.mynaco.data.MynacoTransaction;

import java.util.ArrayList;
import java.util.List;

public class FirebaseECommerceScreenEventBuilder implements IMYNEventBuilder {
    /**
     * The one shared instance, created on the first getInstance call and returned on every call
     * after that.
     */
    private static FirebaseECommerceScreenEventBuilder firebaseECommerceScreenEventBuilder;
    public MynacoEvent ecommerceData;
    /**
     * Created once with the builder and filled in place by every build, so its fields keep earlier
     * values unless a later build overwrites them.
     */
    public FirebaseECommerceScreenEventResultSet mFbaEComScreenEventResultSet = new FirebaseECommerceScreenEventResultSet();
    /**
     * Set from the ecommerce data in build and kept between builds; an event with no ecommerce
     * data leaves both unchanged, and build still writes them to the result set.
     */
    private MynacoTransaction order;
    private MynacoCheckout checkout;

    private FirebaseECommerceScreenEventBuilder() {

    }

    /**
     * Synchronized so that two threads calling this before the instance exists cannot each create
     * their own instance.
     */
    public static synchronized FirebaseECommerceScreenEventBuilder getInstance() {
        if (firebaseECommerceScreenEventBuilder == null) {
            firebaseECommerceScreenEventBuilder = new FirebaseECommerceScreenEventBuilder();
        }
        return firebaseECommerceScreenEventBuilder;
    }

    @Override
    public final IMYNEventBuilder setEvent(MynacoEvent ecommerceData) {
        this.ecommerceData = ecommerceData;
        return this;
    }

    @Override
    public final EventResultset build(Context context) {
        MynacoEvent mynacoGaEvent = ecommerceData;
        MynacoEcommerce mynacoEcommerce = null;
        // With a null event the two maps keep their previous values and mynacoEcommerce stays
        // null, so every ecommerce step below is skipped or yields an empty list.
        if (null != mynacoGaEvent) {
            mFbaEComScreenEventResultSet.mContentGroupMap = ecommerceData.contentGroupMap;
            mFbaEComScreenEventResultSet.mCustomDimensionsMap = ecommerceData.customDimensionMap;
            mynacoEcommerce = ecommerceData.ecommerce;
        }

        // New lists on each build; they replace the result set's lists only when they have
        // entries, so an event with no products leaves the previous productList in place.
        List<MynacoProduct> productList = new ArrayList<MynacoProduct>();
        List<MynacoProduct> impressionList = new ArrayList<MynacoProduct>();
        ProductAction productAction = null;
        if (null != mynacoEcommerce) {
            checkout = mynacoEcommerce.checkout;
            order = mynacoEcommerce.transaction;
            // The same helper fills both lists: PRODUCT reads mProductList and IMPRESSION reads
            // mImpressionList.
            addProducts(mynacoEcommerce, productList, PRODUCT);
            addProducts(mynacoEcommerce, impressionList, IMPRESSION);
            productAction = buildProductAction(mynacoEcommerce);
        }

        if (productList.size() != 0)
            mFbaEComScreenEventResultSet.productList = productList;
        if (impressionList.size() != 0)
            mFbaEComScreenEventResultSet.impressionList = impressionList;
        // As with the earlier null checks, list names are only read when ecommerce data is present.
        if (null != mynacoEcommerce && !TextUtils.isEmpty(mynacoEcommerce.impressionListName))
            mFbaEComScreenEventResultSet.impressionListName = mynacoEcommerce.impressionListName;
        if (null != mynacoEcommerce && !TextUtils.isEmpty(mynacoEcommerce.productListName))
            mFbaEComScreenEventResultSet.productListName = mynacoEcommerce.productListName;

        if (null != productAction)
            mFbaEComScreenEventResultSet.productAction = productAction;

        // buildPromotions accepts a null argument and then returns an empty list, so this call
        // needs no guard.
        List<Promotion> promotionArrayList = buildPromotions(mynacoEcommerce);
        if (promotionArrayList.size() != 0)
            mFbaEComScreenEventResultSet.promotionList = promotionArrayList;

        // Written on every build from the instance fields, which hold the values of the last event
        // that had ecommerce data.
        mFbaEComScreenEventResultSet.order = order;
        mFbaEComScreenEventResultSet.checkout = checkout;
        // The action type string, for example "purchase", is also passed through unchanged as
        // promotionAction; without ecommerce data it is set to null.
        mFbaEComScreenEventResultSet.promotionAction = null != mynacoEcommerce ? mynacoEcommerce.type : null;

        return mFbaEComScreenEventResultSet;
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
     * Returns null for a null or empty type. Otherwise it returns a ProductAction named after the
     * type, with extra fields chosen per type; any other type gets an action with only its name.
     */
    private static ProductAction buildProductAction(MynacoEcommerce mynacoEcommerce) {
        if (TextUtils.isEmpty(mynacoEcommerce.type))
            return null;

        ProductAction productAction = new ProductAction(mynacoEcommerce.type);
        // Example: type "checkout" with step 0 and options "card" gives an action with only the
        // options set, because steps below 1 are left out.
        switch (mynacoEcommerce.type) {
            case "checkout":
            case "checkout_option":
                if (mynacoEcommerce.checkout != null) {
                    if (mynacoEcommerce.checkout.step > 0)
                        productAction.setCheckoutStep(mynacoEcommerce.checkout.step);
                    if (!TextUtils.isEmpty(mynacoEcommerce.checkout.options))
                        productAction.setCheckoutOptions(mynacoEcommerce.checkout.options);
                }
                break;
            case "add":
            case "remove":
            case "click":
                // Only these three types carry the name of the list the action came from.
                if (!TextUtils.isEmpty(mynacoEcommerce.productListName))
                    productAction.setProductActionList(mynacoEcommerce.productListName);
                break;
            case "purchase":
                // For purchase, the transaction id, revenue, tax and shipping are copied as they
                // are, with a fixed affiliation string; the coupon is set only when it is
                // non-empty.
                productAction.setTransactionId(mynacoEcommerce.transaction.id);
                productAction.setTransactionAffiliation("MYNTRA");
                productAction.setTransactionRevenue(mynacoEcommerce.transaction.revenue);
                productAction.setTransactionTax(mynacoEcommerce.transaction.tax);
                productAction.setTransactionShipping(mynacoEcommerce.transaction.shipping);
                if (!TextUtils.isEmpty(mynacoEcommerce.transaction.couponCode))
                    productAction.setTransactionCouponCode(mynacoEcommerce.transaction.couponCode);
                break;
            default:
                break;
        }
        return productAction;
    }

    // Copies the products of the given type into the list, keeping only the set fields
    private static void addProducts(MynacoEcommerce mynacoEcommerce, List<MynacoProduct> productList, ProductType productType) {
        // A source list that is null adds nothing; the empty starting list is used only when the
        // type matches neither branch.
        List<MynacoProduct> mynacoProductList = new ArrayList<MynacoProduct>();
        if (null != mynacoEcommerce) {
            if (productType == PRODUCT)
                mynacoProductList = mynacoEcommerce.mProductList;
            else if (productType == IMPRESSION)
                mynacoProductList = mynacoEcommerce.mImpressionList;
            if (null != mynacoProductList) {
                for (MynacoProduct mynacoProduct : mynacoProductList) {
                    // Each entry becomes a new MynacoProduct of the same type, so the caller's
                    // list holds new objects rather than the source products.
                    MynacoProduct product = new MynacoProduct(mynacoProduct.type);
                    product.id = mynacoProduct.id;
                    if (!TextUtils.isEmpty(mynacoProduct.name))
                        product.name = mynacoProduct.name;
                    // The number fields use different cutoffs: a price of 0 is copied, while
                    // quantity and position must be at least 1. Example: price 0, quantity 0 and
                    // position 3 copies the price and position only.
                    if (mynacoProduct.price >= 0)
                        product.price = mynacoProduct.price;
                    if (mynacoProduct.quantity > 0)
                        product.quantity = mynacoProduct.quantity;
                    if (!TextUtils.isEmpty(mynacoProduct.brand))
                        product.brand = mynacoProduct.brand;
                    if (!TextUtils.isEmpty(mynacoProduct.category))
                        product.category = mynacoProduct.category;
                    if (!TextUtils.isEmpty(mynacoProduct.variant))
                        product.variant = mynacoProduct.variant;
                    if (!TextUtils.isEmpty(mynacoProduct.couponCode))
                        product.couponCode = mynacoProduct.couponCode;
                    if (mynacoProduct.position > 0)
                        product.position = mynacoProduct.position;
                    productList.add(product);
                }
            }
        }
    }

    /**
     * Writes straight into the shared result set, so the name stays for later builds on this
     * instance until it is set again.
     */
    public final FirebaseECommerceScreenEventBuilder setScreenName(String value) {
        mFbaEComScreenEventResultSet.screenName = value;
        return this;
    }
}
