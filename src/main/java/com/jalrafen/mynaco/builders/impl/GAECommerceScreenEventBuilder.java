/*
 * Converts a MynacoEvent's ecommerce section, together with its content groups and custom
 * dimensions, into a GAECommerceScreenEventResultSet for a Google Analytics screen hit. build
 * turns products and impressions into Google Analytics Product objects, the action type into a
 * ProductAction, and promotions into Promotion objects. It stores each list only when the list has
 * entries. Each create call gives a new builder and result set, and setEvent must be called before
 * build. Unlike the event builder, its ProductAction handling has a purchase case that copies the
 * transaction totals.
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
import com.jalrafen.mynaco.builders.resultset.GAECommerceScreenEventResultSet;
import com.jalrafen.mynaco.data.MynacoEcommerce;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.mynaco.data.MynacoProduct.ProductType;
import com.jalrafen.mynaco.data.MynacoPromotion;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class GAECommerceScreenEventBuilder implements IMYNEventBuilder {
    public MynacoEvent ecommerceData;
    public GAECommerceScreenEventResultSet mGaEComScreenEventResultSet = new GAECommerceScreenEventResultSet();

    private GAECommerceScreenEventBuilder() {

    }

    public static GAECommerceScreenEventBuilder create() {
        return new GAECommerceScreenEventBuilder();
    }

    @Override
    public final IMYNEventBuilder setEvent(MynacoEvent ecommerceData) {
        this.ecommerceData = ecommerceData;
        return this;
    }

    @Override
    public final EventResultset build(Context context) {
        // The maps are copied by reference before the ecommerce parts are read; a null event fails
        // here.
        mGaEComScreenEventResultSet.mContentGroupMap = ecommerceData.contentGroupMap;
        mGaEComScreenEventResultSet.mCustomDimensionsMap = ecommerceData.customDimensionMap;

        // The ecommerce section is read without a null check, so events sent through this builder
        // must carry one.
        MynacoEcommerce mynacoEcommerce = ecommerceData.ecommerce;
        List<Product> productList = new ArrayList<Product>();
        List<Product> impressionList = new ArrayList<Product>();
        // Both lists come from the same helper, which reads mProductList for PRODUCT and
        // mImpressionList for IMPRESSION.
        addProducts(mynacoEcommerce, productList, PRODUCT);
        addProducts(mynacoEcommerce, impressionList, IMPRESSION);

        if (productList.size() != 0)
            mGaEComScreenEventResultSet.productList = productList;
        if (impressionList.size() != 0)
            mGaEComScreenEventResultSet.impressionList = impressionList;
        if (StringUtils.isNotEmpty(mynacoEcommerce.impressionListName))
            mGaEComScreenEventResultSet.impressionListName = mynacoEcommerce.impressionListName;
        if (StringUtils.isNotEmpty(mynacoEcommerce.productListName))
            mGaEComScreenEventResultSet.productListName = mynacoEcommerce.productListName;

        // This is null when the type is null or empty, and productAction then stays unset.
        ProductAction productAction = buildProductAction(mynacoEcommerce);
        if (null != productAction) {
            mGaEComScreenEventResultSet.productAction = productAction;
        }

        List<Promotion> promotionArrayList = buildPromotions(mynacoEcommerce);
        if (promotionArrayList.size() != 0)
            mGaEComScreenEventResultSet.promotionList = promotionArrayList;

        // The type also goes out unchanged as promotionAction.
        mGaEComScreenEventResultSet.promotionAction = mynacoEcommerce.type;

        return mGaEComScreenEventResultSet;
    }

    /**
     * Returns an empty list, not null, when there is no ecommerce data or promotion list, so build
     * can test its size directly; each promotion field is copied without checks.
     */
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
     * Returns null for an empty type. Otherwise the action is named after the type, and checkout,
     * list or purchase details are added depending on the type.
     */
    private static ProductAction buildProductAction(MynacoEcommerce mynacoEcommerce) {
        if (StringUtils.isEmpty(mynacoEcommerce.type))
            return null;
        ProductAction productAction = new ProductAction(mynacoEcommerce.type);
        switch (mynacoEcommerce.type) {
            case "checkout":
            case "checkout_option":
                // Checkout types need a non-null checkout. Step 3 is set and step 0 is left out;
                // options are set only when non-empty.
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
            case "purchase":
                // Purchase needs a non-null transaction. The id, revenue, tax and shipping are
                // copied as they are with a fixed affiliation string, and the coupon only when it
                // is non-empty.
                productAction.setTransactionId(mynacoEcommerce.transaction.id);
                productAction.setTransactionAffiliation("MYNTRA");
                productAction.setTransactionRevenue(mynacoEcommerce.transaction.revenue);
                productAction.setTransactionTax(mynacoEcommerce.transaction.tax);
                productAction.setTransactionShipping(mynacoEcommerce.transaction.shipping);
                if (StringUtils.isNotEmpty(mynacoEcommerce.transaction.couponCode)) {
                    productAction.setTransactionCouponCode(mynacoEcommerce.transaction.couponCode);
                }
                break;
            // Any other type keeps an action with only its name.
            default:
                break;
        }
        return productAction;
    }

    private static void addProducts(MynacoEcommerce mynacoEcommerce, List<Product> productList, ProductType productType) {
        // The empty starting list is replaced by the source list for the given type; a null source
        // list adds nothing.
        List<MynacoProduct> mynacoProductList = new ArrayList<MynacoProduct>();
        if (productType == PRODUCT)
            mynacoProductList = mynacoEcommerce.mProductList;
        else if (productType == IMPRESSION)
            mynacoProductList = mynacoEcommerce.mImpressionList;
        if (null != mynacoEcommerce && null != mynacoProductList) {
            for (MynacoProduct mynacoProduct : mynacoProductList) {
                Product product = new Product();
                product.setId(mynacoProduct.id);
                if (StringUtils.isNotEmpty(mynacoProduct.name))
                    product.setName(mynacoProduct.name);
                // Price uses >= 0, while quantity and position use > 0. Example: price 0, quantity
                // 1 and position 0 sets the price and quantity but not the position.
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
     * Sets the screen name on the same result set that build returns, whether it is called before
     * or after build.
     */
    public final GAECommerceScreenEventBuilder setScreenName(String value) {
        mGaEComScreenEventResultSet.screenName = value;
        return this;
    }
}
