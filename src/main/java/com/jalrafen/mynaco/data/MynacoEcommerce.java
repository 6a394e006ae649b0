package com.jalrafen.mynaco.data;

import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serializable container for one enhanced-ecommerce payload. The no-arg constructor leaves every
 * reference null and firstOrder false.
 */
public class MynacoEcommerce implements Serializable {

    /** When you send a list of products, a list refers to the collection of products being viewed.
     * For example, a list might be a category listing on a site, search results
     * or recommended products in a shopping cart. It is not necessary to send a list name*/
    public String productListName;

    /** To measure clicks on a list of products, set the type */
    public static final String ACTION_CLICK = "click";

    /** To measure additions or removals of products from a shopping cart,
     * set the type to <code>ACTION_ADD</code>&lt;<code>ACTION_REMOVE</code> */
    public static final String ACTION_ADD = "add";
    public static final String ACTION_REMOVE = "remove";

    /** <p>
        Use the <code>ACTION_PURCHASE</code> type to measure purchases of products.
        Defined transaction affiliation: <code>MynacoEcommerce#<code>mTransactionAffiliation</code></code>.
        @see #MynacoEcommerce
       </p>
     */
    public static final String ACTION_PURCHASE = "purchase";
    /**
     * Analogous to <code>ACTION_PURCHASE</code>
     * Use <code>ACTION_CHECKOUT</code> to measure a customer's progression through a checkout step in your checkout funnel
     */
    public static final String ACTION_CHECKOUT = "checkout";
    /**
     * Analogous to <code>ACTION_PURCHASE</code>
     * Use <code>ACTION_CHECKOUT_OPTION</code> to measure the selection of checkout option(s) in a particular step of checkout.
     * @see MynacoCheckout
     */
    public static final String ACTION_CHECKOUT_OPTION = "checkout_option";
    /**
     * An affiliation or store name of the venue where the purchase took place
     */
    public static final String mTransactionAffiliation="MYNTRA";
    /** A product object, together with a list name, is added to the <code>mProductList</code>.
     */
    public List<MynacoProduct> mProductList;
    /**
     * Events for promotion views and clicks
     * multiple promotion(s) can be sent with a single event.
     */
    public List<MynacoPromotion> mPromotionList;

    /**
     * Data for the Ecommerce transaction
     * Transaction data relevant to the <code>ACTION_PURCHASE</code> type.
     */
    public MynacoTransaction transaction;

    /**
     * transaction step
     * Step data relevant to the <code>ACTION_CHECKOUT</code> type.
     */
    public MynacoCheckout checkout;
    /**
     * A list of MynacoProduct Objects to be sent together with an impression.
     */
    public List<MynacoProduct> mImpressionList;
    /** It is not necessary to send a list name here
     * Either provide a impressionListName with a List of MynacoProduct Objects
     */
    public String impressionListName;
    /**
     * Changing this value breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = -3889568224466998183L;

    /** ACTION TYPE. */
    public String type;

    /** StoreFrontId */
    public String storeFrontId;

    /** return exchange or cancellation is completed in the current seesion or earlier session*/
    public boolean firstOrder;

    public MynacoEcommerce(){
    }
    @Override
    public final int hashCode() {
        // mTransactionAffiliation is static, so it never affects the hash or serialized state.
        // Null fields hash as 0 through Arrays.hashCode.
        return Arrays.hashCode(new Object[]{this.type, this.productListName, this.checkout, this.mProductList, this.mPromotionList, this.mImpressionList, this.impressionListName, this.transaction, this.storeFrontId, Boolean.valueOf(this.firstOrder)});
    }

    @Override
    public final String toString() {
        // Values are listed without names, so readers must know this order: type, list name,
        // checkout, products, promotions, transaction, impression list name, impressions, store
        // front, firstOrder.
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper((Object) this);
        helper.addValue((Object) this.type);
        helper.addValue((Object) this.productListName);
        helper.addValue((Object) this.checkout);
        helper.addValue((Object) this.mProductList);
        helper.addValue((Object) this.mPromotionList);
        helper.addValue((Object) this.transaction);
        helper.addValue((Object) this.impressionListName);
        helper.addValue((Object) this.mImpressionList);
        helper.addValue((Object) this.storeFrontId);
        helper.addValue(this.firstOrder);
        return helper.toString();
    }

    /**
     * Checkout and transaction are copied through their own copy constructors. The three lists are
     * new ArrayLists, but their product and promotion elements are shared with the source. Null
     * fields stay null, and a null argument throws NullPointerException.
     */
    public MynacoEcommerce(final MynacoEcommerce ecommerce) {
        type=ecommerce.type;
        productListName = ecommerce.productListName;
        checkout = ecommerce.checkout != null ? new MynacoCheckout(ecommerce.checkout):null;
        mProductList = ecommerce.mProductList != null ? new ArrayList<>(ecommerce.mProductList): null;
        mPromotionList = (ecommerce.mPromotionList != null) ? new ArrayList<>(ecommerce.mPromotionList): null;
        mImpressionList = (ecommerce.mImpressionList != null) ? new ArrayList<>(ecommerce.mImpressionList): null;
        impressionListName = ecommerce.impressionListName;
        transaction = (ecommerce.transaction != null) ? new MynacoTransaction(ecommerce.transaction):null;
        storeFrontId = ecommerce.storeFrontId;
        firstOrder = ecommerce.firstOrder;

    }
}
