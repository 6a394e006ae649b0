/*
 * Converts the ecommerce part of a MynacoEvent into a FirebaseECommerceEventResultSet built from
 * Google Analytics ecommerce types. setEvent or setEcommerceEvent must come first, since it copies
 * the payload, type and gender and supplies the data that build reads. build copies products and
 * impressions into new lists, turns the ecommerce type into a ProductAction, converts promotions,
 * and carries over the transaction and checkout. Every setter and build write into the one result
 * set this builder owns, so build returns that same object each time.
 */
package com.jalrafen.mynaco.builders.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.jalrafen.mynaco.builders.IMYNEventBuilder;
import com.jalrafen.mynaco.builders.resultset.EventResultset;
import com.jalrafen.mynaco.builders.resultset.FirebaseECommerceEventResultSet;
import com.jalrafen.mynaco.data.MynacoCheckout;
import com.jalrafen.mynaco.data.MynacoEcommerce;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.mynaco.data.MynacoPromotion;
import com.jalrafen.mynaco.data.MynacoTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for {@link FirebaseECommerceEventResultSet}
 */
public class FirebaseECommerceEventBuilder implements IMYNEventBuilder {

    /**
     * Taken from the ecommerce data during build and then copied onto the result set; no other
     * member reads these two fields.
     */
    private MynacoTransaction order;
    private MynacoCheckout checkout;
    public FirebaseECommerceEventResultSet mfbaEComEventResultSet;
    private MynacoEvent ecommerceData;


    private FirebaseECommerceEventBuilder() {
        mfbaEComEventResultSet = new FirebaseECommerceEventResultSet();
    }

    public static FirebaseECommerceEventBuilder create() {
        return new FirebaseECommerceEventBuilder();
    }


    @Override
    public final IMYNEventBuilder setEvent(MynacoEvent event) {
        return setEcommerceEvent(event);
    }

    public final FirebaseECommerceEventBuilder setEcommerceEvent(final MynacoEvent ecommerceData) {
        this.ecommerceData = ecommerceData;
        // The payload map is shared by reference with the event, not copied.
        mfbaEComEventResultSet.payload = ecommerceData.payload;
        mfbaEComEventResultSet.eventType = this.ecommerceData.type;
        // A later setGender overrides this value, and calling setEvent after setGender brings the
        // event's gender back.
        mfbaEComEventResultSet.gender = this.ecommerceData.gender;
        return this;
    }

    public final FirebaseECommerceEventBuilder setCategory(String category) {
        mfbaEComEventResultSet.category = category;
        return this;
    }

    public final FirebaseECommerceEventBuilder setAction(String action) {
        mfbaEComEventResultSet.action = action;
        return this;
    }

    public final FirebaseECommerceEventBuilder setLabel(String label) {
        mfbaEComEventResultSet.label = label;
        return this;

    }

    public final FirebaseECommerceEventBuilder setValue(Long value) {
        mfbaEComEventResultSet.value = value;
        return this;
    }

    /**
     * sets the screen name added to the event params
     */
    public final FirebaseECommerceEventBuilder setScreenName(final String screenName) {
        mfbaEComEventResultSet.screenName = screenName;
        return this;
    }

    public final FirebaseECommerceEventBuilder setGender(String gender) {
        mfbaEComEventResultSet.gender = gender;
        return this;
    }


    @Override
    public final EventResultset build(Context context) {

        MynacoEcommerce ecommerce;
        // When the event has no ecommerce data, a fresh MynacoEcommerce stands in, so the steps
        // below read its default field values instead of failing on null.
        if (ecommerceData.ecommerce != null) {
            ecommerce = ecommerceData.ecommerce;
        } else {
            ecommerce = new MynacoEcommerce();
        }
        List<MynacoProduct> mProductList = new ArrayList<MynacoProduct>();
        List<MynacoProduct> mImpressionList = new ArrayList<MynacoProduct>();
        List<Promotion> promotionList;
        ProductAction productAction;
        this.order = ecommerce.transaction;
        this.checkout = ecommerce.checkout;


        // copyProducts picks the source list by type, so products are copied into mProductList
        // and impressions into mImpressionList.
        copyProducts(ecommerce, mProductList, MynacoProduct.ProductType.PRODUCT);
        copyProducts(ecommerce, mImpressionList, MynacoProduct.ProductType.IMPRESSION);

        // set the product lists
        if (mProductList.size() != 0) {
            mfbaEComEventResultSet.productList = mProductList;
        }
        // As with the product list, an empty list is not assigned, so the result set keeps
        // whatever it held before for that field.
        if (mImpressionList.size() != 0) {
            mfbaEComEventResultSet.impressionList = mImpressionList;
        }
        // TextUtils.isEmpty is true for both null and "", so only a non-empty name replaces the
        // result set's value.
        if (!TextUtils.isEmpty(ecommerce.impressionListName)) {
            mfbaEComEventResultSet.impressionListName = ecommerce.impressionListName;
        }
        if (!TextUtils.isEmpty(ecommerce.productListName)) {
            mfbaEComEventResultSet.productListName = ecommerce.productListName;
        }


        productAction = buildProductAction(ecommerce);

        // This is null when the ecommerce type is empty.
        mfbaEComEventResultSet.productAction = productAction;


        promotionList = buildPromotions(ecommerce);
        if (promotionList.size() != 0) {
            mfbaEComEventResultSet.promotionList = promotionList;
        }
        // A null transaction or checkout is passed through to the result set as null.
        mfbaEComEventResultSet.order = order;

        mfbaEComEventResultSet.checkout = checkout;

        // The ecommerce type is written here as the promotion action, in addition to driving the
        // product action above.
        mfbaEComEventResultSet.promotionAction = ecommerce.type;

        return mfbaEComEventResultSet;


    }


    /**
     * Each MynacoPromotion becomes a Google Analytics Promotion with the same name, id, creative
     * and position, in list order; a missing list gives an empty result.
     */
    private static List<Promotion> buildPromotions(final MynacoEcommerce ecommerce) {
        final List<Promotion> promotionList = new ArrayList<>();
        if (ecommerce != null && ecommerce.mPromotionList != null) {
            for (final MynacoPromotion innerPromo : ecommerce.mPromotionList) {
                Promotion newPromotion = new Promotion();
                newPromotion.setName(innerPromo.name);
                newPromotion.setId(innerPromo.id);
                newPromotion.setCreative(innerPromo.creative);
                newPromotion.setPosition(innerPromo.position);
                promotionList.add(newPromotion);
            }
        }
        return promotionList;
    }

    private static ProductAction buildProductAction(final MynacoEcommerce ecommerce) {
        // The empty check also covers null, which the string switch below could not take.
        if (TextUtils.isEmpty(ecommerce.type)) {
            return null;
        }
        ProductAction productAction;
        final String action = ecommerce.type;
        productAction = new ProductAction(action);
        // Types outside the listed cases still get a ProductAction carrying only the action name.
        switch (action) {
            case "checkout":
            case "checkout_option":
                if (ecommerce.checkout != null) {
                    // A step of 0 or below is left off. For type "checkout" with step 2 and
                    // options "express", both are set, while step 0 sets only the options.
                    if (ecommerce.checkout.step > 0) {
                        productAction.setCheckoutStep(ecommerce.checkout.step);
                    }
                    if (!TextUtils.isEmpty(ecommerce.checkout.options)) {
                        productAction.setCheckoutOptions(ecommerce.checkout.options);
                    }
                }
                break;
            case "add":
            case "remove":
            case "click":
                // The list name set through MynacoEcommerceBuilder's setProductList or addProduct
                // is what reaches the action list here.
                if (!TextUtils.isEmpty(ecommerce.productListName)) {
                    productAction.setProductActionList(ecommerce.productListName);
                }
                break;
        }

        return productAction;

    }

    /**
     * Chooses the source list by type, then appends a fresh MynacoProduct for each item to the
     * target list, so the result set never holds the caller's product objects.
     */
    private static void copyProducts(final MynacoEcommerce ecommerce, final List<MynacoProduct> gaProductList, final MynacoProduct.ProductType type) {
        List<MynacoProduct> products = new ArrayList<>();
        if (ecommerce != null) {
            if (type == MynacoProduct.ProductType.PRODUCT) {
                if (ecommerce.mProductList != null) {
                    products = ecommerce.mProductList;
                }
            } else if (type == MynacoProduct.ProductType.IMPRESSION) {
                if (ecommerce.mImpressionList != null) {
                    products = ecommerce.mImpressionList;
                }
            }
        }
        if (ecommerce != null && products != null) {
            for (MynacoProduct innerpro : products) {
                // The id is copied as is; the other fields are copied only when set, leaving the
                // new product's own defaults otherwise.
                MynacoProduct product = new MynacoProduct(innerpro.type);
                product.id = innerpro.id;
                if (!TextUtils.isEmpty(innerpro.name)) {
                    product.name = innerpro.name;
                }
                // A price of 0.0 is copied but a negative one is not, so for a product with price
                // -1.0 and quantity 0 the copy gets neither value.
                if (innerpro.price >= 0.0) {
                    product.price = innerpro.price;
                }
                if (innerpro.quantity > 0) {
                    product.quantity = innerpro.quantity;
                }
                if (!TextUtils.isEmpty(innerpro.brand)) {
                    product.brand = innerpro.brand;
                }
                if (!TextUtils.isEmpty(innerpro.category)) {
                    product.category = innerpro.category;
                }
                if (!TextUtils.isEmpty(innerpro.variant)) {
                    product.variant = innerpro.variant;
                }
                if (!TextUtils.isEmpty(innerpro.couponCode)) {
                    product.couponCode = innerpro.couponCode;
                }
                if (innerpro.position > 0) {
                    product.position = innerpro.position;
                }
                gaProductList.add(product);
            }
        }

    }

    /**
     * Overrides the type copied by setEvent when called after it; calling setEvent later restores
     * the event's type.
     */
    public final FirebaseECommerceEventBuilder setEventType(String value) {
        mfbaEComEventResultSet.eventType = value;
        return this;
    }

    public final FirebaseECommerceEventBuilder setReferrer(String value) {
        mfbaEComEventResultSet.refferal = value;
        return this;
    }

    public final FirebaseECommerceEventBuilder setNonInteractive(boolean value) {
        mfbaEComEventResultSet.nonInteractive = value;
        return this;
    }
}
