/*
 * Screen-view data with ecommerce details: content groups, integer-keyed custom dimensions, screen
 * name, product, impression and promotion lists, order, checkout and an Activity, all in public
 * fields filled by callers. equals, hashCode and toString each walk the same sixteen fields in the
 * same order, and none of them involves the inherited eventId.
 */
package com.jalrafen.mynaco.builders.resultset;

import android.app.Activity;

import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.mynaco.data.MynacoCheckout;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.mynaco.data.MynacoTransaction;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FirebaseECommerceScreenEventResultSet extends EventResultset implements Serializable {
    public Map<String, String> mContentGroupMap;
    /**
     * Integer-keyed, while mContentGroupMap is keyed by strings.
     */
    public Map<Integer, String> mCustomDimensionsMap;
    public String screenName;
    public String gender;
    public String eventType;
    public ProductAction productAction;

    /**
     * Lists compare with List.equals, so the same products in a different order make two instances
     * unequal.
     */
    public List<MynacoProduct> productList;
    public List<Promotion> promotionList;
    public List<MynacoProduct> impressionList;

    public String promotionAction;
    public String impressionListName;
    public String productListName;
    public String storeFrontId;

    public MynacoTransaction order;
    public MynacoCheckout checkout;
    public Activity activity;


    // Two instances of this class are equal when all their field values are equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FirebaseECommerceScreenEventResultSet that = (FirebaseECommerceScreenEventResultSet) o;
        // eventId is not compared, so two screen events with different ids but identical data are
        // equal; hashCode leaves it out as well, which keeps the two consistent.
        return Objects.equal(mContentGroupMap, that.mContentGroupMap)
                && Objects.equal(mCustomDimensionsMap, that.mCustomDimensionsMap)
                && Objects.equal(screenName, that.screenName)
                && Objects.equal(gender, that.gender)
                && Objects.equal(productAction, that.productAction)
                && Objects.equal(productList, that.productList)
                && Objects.equal(promotionList, that.promotionList)
                && Objects.equal(impressionList, that.impressionList)
                && Objects.equal(promotionAction, that.promotionAction)
                && Objects.equal(impressionListName, that.impressionListName)
                && Objects.equal(productListName, that.productListName)
                && Objects.equal(storeFrontId, that.storeFrontId)
                && Objects.equal(order, that.order)
                && Objects.equal(checkout, that.checkout)
                && Objects.equal(eventType, that.eventType)
                && Objects.equal(activity, that.activity);
    }

    @Override
    public String toString() {

        // Values are listed without labels in the order equals checks them, so each field is
        // identified by its position, and null fields print as null.
        return   MoreObjects.toStringHelper(this)
                    .addValue(mContentGroupMap)
                    .addValue(mCustomDimensionsMap)
                    .addValue(screenName)
                    .addValue(gender)
                    .addValue(productAction)
                    .addValue(productList)
                    .addValue(promotionList)
                    .addValue(impressionList)
                    .addValue(promotionAction)
                    .addValue(impressionListName)
                    .addValue(productListName)
                    .addValue(storeFrontId)
                    .addValue(order)
                    .addValue(checkout)
                    .addValue(eventType)
                    .addValue(activity)
                    .toString();
    }

    /**
     * hashCode depends on the same field values as equals, so equal instances hash alike in
     * hash-based collections.
     */
    @Override
    public int hashCode() {

        // Editing any of the lists or maps changes the hash, so an instance must not be modified
        // while it sits in a hash-based collection.
        return   Objects.hashCode(
                mContentGroupMap,
                        this.mCustomDimensionsMap,
                        screenName,
                        gender,
                        productAction,
                        productList,
                        promotionList,
                        impressionList,
                        promotionAction,
                        impressionListName,
                        productListName,
                        storeFrontId,
                        order,
                        checkout,
                        eventType,
                    activity);
    }
}
