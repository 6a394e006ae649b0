/*
 * Translates one ecommerce result set into Firebase Analytics events. sendEvent rebuilds an
 * event-type table whose order-purchase entry depends on the payload, where a first order decides
 * between "acquisition" and "ecommerce_purchase". It then fills the shared bundle from product or
 * impression lists and payload fields and adds fields from the label according to the resolved
 * event name. Finally it logs the bundle, and an acquisition is logged under several names with
 * the same bundle. Instance state is reused across calls without any locking.
 */
package com.jalrafen.mynaco.senders;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrafen.mynaco.builders.resultset.EventResultset;
import com.jalrafen.mynaco.builders.resultset.FirebaseECommerceEventResultSet;
import com.jalrafen.mynaco.data.MynacoProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The bundle is an instance field and is cleared at the start of each event, so keys set by one
 * event do not reach later events.
 */
public class FirebaseSender extends MynacoSender {
    /**
     * Created lazily in getInstance without synchronization.
     */
    private static FirebaseSender mFirebaseSender = null;
    private Context mContext = null;
    private FirebaseAnalytics mAnalytics;
    private Bundle bundle = new Bundle();
    /**
     * Maps a payload gender value to the name of an acquisition event.
     */
    private HashMap<String, String> afgenderMap = new HashMap<>();
    /**
     * Rebuilt on each sendEvent because the target of the order-purchase key changes with the
     * payload.
     */
    private HashMap<String, String> eventMap = new HashMap<>();
    private boolean isPremiumAcquisition;
    private List<String> acquisitionGenders = new ArrayList<>();

    /**
     * If FirebaseAnalytics.getInstance throws, the exception is swallowed, mAnalytics stays null
     * and the gender map stays empty, so sendEvent builds the bundle but logs nothing.
     */
    public FirebaseSender(Context context) {
        try {
            mAnalytics = FirebaseAnalytics.getInstance(context);
            mContext = context.getApplicationContext();
            afgenderMap.put("Men", "acquisition_men");
            afgenderMap.put("Women", "acquisition_women");
            afgenderMap.put("Girls", "acquisition");
            afgenderMap.put("Boys", "acquisition");
            afgenderMap.put("Unisex", "acquisition");
        } catch (Exception ex) {

        }
    }

    public static FirebaseSender getInstance(Context context) {
        if (mFirebaseSender == null) {
            mFirebaseSender = new FirebaseSender(context);
        }
        return mFirebaseSender;
    }

    /**
     * Produces one Bundle per product in list order, using Firebase item keys, with price as a
     * double and quantity as a long; an empty list gives an empty result.
     */
    public static ArrayList<Bundle> buildItemBundles(List<MynacoProduct> productList) {
        ArrayList<Bundle> itemList = new ArrayList<>();
        for (MynacoProduct product : productList) {
            Bundle productBundle = new Bundle();
            productBundle.putString("item_id", product.id);
            productBundle.putString("item_name", product.name);
            productBundle.putString("item_category", product.category);

            productBundle.putString("item_brand", product.brand);
            productBundle.putDouble("price", product.price);
            productBundle.putLong("quantity", product.quantity);
            itemList.add(productBundle);
        }
        return itemList;
    }

    // Parses a number, falling back to 0.0 when the text is not numeric
    private static double parseDoubleOrZero(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public final void sendEvent(EventResultset resultset) {
        // Callers must pass a FirebaseECommerceEventResultSet, otherwise this cast throws
        // ClassCastException.
        FirebaseECommerceEventResultSet resultSet = (FirebaseECommerceEventResultSet) resultset;
        eventMap.clear();
        bundle.clear();
        // The two add-to-cart keys are put before eventName is reassigned, so they always map to
        // "add_to_cart".
        String eventName = "add_to_cart";
        isPremiumAcquisition = false;
        acquisitionGenders.clear();
        eventMap.put("ecommerce-pdp-add-to-cart", eventName);
        eventMap.put("ecommerce-add-to-cart", eventName);
        double orderValue = 0.0;
        // The stored value must be a Double for the unboxing cast. Without the key, orderValue
        // stays 0.0, which rules out acquisition below.
        if (resultSet.payload.containsKey("price-mrp") && resultSet.payload.get("price-mrp") != null) {
            orderValue = (double) resultSet.payload.get("price-mrp");
        }
        // A first order with a positive value counts as an acquisition, anything else as a plain purchase
        if (resultSet.payload.containsKey("first_order") && !TextUtils.isEmpty(resultSet.payload.get("first_order").toString())) {
            String isFirstOrder = resultSet.payload.get("first_order").toString();
            // For example, first_order "true" with price-mrp 2500.0 gives acquisition plus
            // premium. A price of 2000.0 gives acquisition without premium, because the test is
            // strictly greater. First_order "false" or a price of 0 gives ecommerce_purchase.
            if (!TextUtils.isEmpty(isFirstOrder) && orderValue > 0 && isFirstOrder.equals("true")) {
                if (orderValue > 2000) {
                    isPremiumAcquisition = true;
                }
                if (resultSet.payload.get("gender_men") != null) {
                    // For example, "Men" and "Women" add acquisition_men and acquisition_women.
                    // "Girls" adds "acquisition", which is not logged a second time below.
                    acquisitionGenders.add(afgenderMap.get(resultSet.payload.get("gender_men")));

                }
                if (resultSet.payload.get("gender_women") != null) {
                    acquisitionGenders.add(afgenderMap.get(resultSet.payload.get("gender_women")));
                }
                eventName = "acquisition";
            } else {
                eventName = "ecommerce_purchase";
            }
        } else {
            eventName = "ecommerce_purchase";
        }
        // Only this key carries the acquisition or purchase decision made above.
        eventMap.put("ecommerce_order-purchase", eventName);
        eventMap.put("ecommerce_product_click_list_page", "view_item");
        eventMap.put("ecommerce_search-fired", "search");
        eventMap.put("ecommerce_product-list-loaded", "view_search_results");
        eventMap.put("ecommerce_add-to-wishlist", "add_to_wishlist");
        eventMap.put("ecommerce_login-success", "login");
        eventMap.put("ecommerce_registration-success", "sign_up");
        eventMap.put("ecommerce_begin_checkout", "begin_checkout");


        List<MynacoProduct> products;
        if (resultSet.productList != null) {
            products = resultSet.productList;
            bundle.putParcelableArrayList("items", buildItemBundles(products));
            bundle.putString("item_list", resultSet.productListName);
        }
        // When both lists are set, items and item_list end up as the impressions'.
        if (resultSet.impressionList != null) {
            products = resultSet.impressionList;
            bundle.putParcelableArrayList("items", buildItemBundles(products));
            bundle.putString("item_list", resultSet.impressionListName);
        }
        // Payload fields add top-level item keys beside any items list, and "brand" fills both
        // item_name and item_brand.
        if (resultSet.payload != null) {
            if (resultSet.payload.containsKey("styleId")) {
                bundle.putString("item_id", String.valueOf(resultSet.payload.get("styleId")));
            }
            if (resultSet.payload.containsKey("brand")) {
                bundle.putString("item_name", String.valueOf(resultSet.payload.get("brand")));
            }
            if (resultSet.payload.containsKey("subCategory")) {
                bundle.putString("item_category", String.valueOf(resultSet.payload.get("subCategory")));
            }
            if (resultSet.payload.containsKey("brand")) {
                bundle.putString("item_brand", String.valueOf(resultSet.payload.get("brand")));
            }

            if (resultSet.payload.containsKey("price-mrp")) {
                try {
                    // A null or non-Double price-mrp makes this line throw, and the catch leaves
                    // price out of the bundle.
                    bundle.putDouble("price", (Double) resultSet.payload.get("price-mrp"));
                } catch (Exception exception) {

                }
            }
            // Both "order-id" and "order-Id" feed transaction_id, and when both exist the later
            // "order-Id" write wins.
            if (resultSet.payload.containsKey("order-id")) {
                bundle.putString("transaction_id", String.valueOf(resultSet.payload.get("order-id")));

            }
        }
        if (resultSet.payload != null) {
            // The begin_checkout case below can overwrite coupon, value and currency with values
            // taken from the label.
            if (resultSet.payload.containsKey("coupon-code")) {
                bundle.putString("coupon", resultSet.payload.get("coupon-code").toString());
            }
            if (resultSet.payload.containsKey("order-Id")) {
                bundle.putString("transaction_id", resultSet.payload.get("order-Id").toString());
            }
            if (resultSet.payload.containsKey("shipping")) {
                bundle.putDouble("shipping", parseDoubleOrZero(resultSet.payload.get("shipping").toString()));
            }
            if (resultSet.payload.containsKey("tax")) {
                bundle.putDouble("tax", parseDoubleOrZero(resultSet.payload.get("tax").toString()));
            }
            if (resultSet.payload.containsKey("price")) {
                // Unparsable numbers become 0.0 through parseDoubleOrZero, so a "price" of "abc"
                // still sends value 0.0 in INR.
                bundle.putDouble("value", parseDoubleOrZero(resultSet.payload.get("price").toString()));
                bundle.putString("currency", "INR");
            }
        }
        // Event types with no table entry, a null type included, fall back to "track_event";
        // HashMap.get accepts a null key.
        String eventType = eventMap.get(resultSet.eventType);
        if (eventType == null) {
            eventType = "track_event";
        }
        // Each case copies the label into the field the resolved Firebase event expects.
        // add_to_cart, ecommerce_purchase, acquisition and track_event all take the default
        // branch.
        switch (eventType) {
            case "view_search_results":
                if (!TextUtils.isEmpty(resultSet.label)) {
                    resultSet.searchTerm = resultSet.label;
                    bundle.putString("search_term", resultSet.searchTerm);
                }
                break;
            case "search":
                if (!TextUtils.isEmpty(resultSet.label)) {
                    resultSet.searchTerm = resultSet.label;
                    bundle.putString("search_term", resultSet.searchTerm);
                }
                break;
            case "add_to_wishlist":
                if (!TextUtils.isEmpty(resultSet.label)) {
                    resultSet.skuId = resultSet.label;
                    //Keep only digits and spaces
                    resultSet.skuId = resultSet.skuId.replaceAll("[^0-9 ]", "");
                    //Collapse runs of spaces into one
                    resultSet.skuId = resultSet.skuId.replaceAll(" +", " ");
                    //Remove spaces in front and end
                    resultSet.skuId = resultSet.skuId.trim();
                    // For example the label "SKU 12  34x" becomes "12 34" after the three steps
                    // above.
                    bundle.putString("item_id", resultSet.skuId);


                }
                break;
            case "sign_up":
                if (!TextUtils.isEmpty(resultSet.label)) {
                    resultSet.signUpMethod = resultSet.label;
                    bundle.putString("method", resultSet.signUpMethod);
                }
                break;
            case "login":
                if (!TextUtils.isEmpty(resultSet.label)) {
                    resultSet.loginMethod = resultSet.label;
                    bundle.putString("method", resultSet.loginMethod);
                }
                break;
            case "begin_checkout":
                // Label has the form "<key>:<coupon>|<key>:<price>"
                if (resultSet.payload.get("label") != null) {
                    String checkOutJson = resultSet.payload.get("label").toString();
                    String[] checkOutArray = checkOutJson.split("\\|");
                    String[] couponPair = checkOutArray[0].split(":", -1);
                    String[] pricePair = checkOutArray.length > 1 ? checkOutArray[1].split(":", -1) : new String[0];
                    if (couponPair.length > 1) {
                        bundle.putString("coupon", couponPair[1]);
                    }
                    if (pricePair.length > 1) {
                        bundle.putDouble("value", parseDoubleOrZero(pricePair[1]));
                        bundle.putString("currency", "INR");
                    }
                }
                break;
            case "view_item":
                // Cleared first, so a skuId left on the result set earlier does not reach item_id
                // when neither list has an id.
                resultSet.skuId = null;
                // Impression ids win over product ids. Empty lists are skipped.
                if (resultSet.ecommerce != null && resultSet.ecommerce.mImpressionList != null && !resultSet.ecommerce.mImpressionList.isEmpty() && resultSet.ecommerce.mImpressionList.get(0).id != null) {
                    resultSet.skuId = resultSet.ecommerce.mImpressionList.get(0).id;
                } else if (resultSet.ecommerce != null && resultSet.ecommerce.mProductList != null && !resultSet.ecommerce.mProductList.isEmpty() && resultSet.ecommerce.mProductList.get(0).id != null) {
                    resultSet.skuId = resultSet.ecommerce.mProductList.get(0).id;
                }
                if (resultSet.skuId != null) {
                    bundle.putString("item_id", resultSet.skuId);
                }
                break;
            default:
                if (!TextUtils.isEmpty(resultSet.label)) {
                    bundle.putString("label", resultSet.label);
                }
                break;

        }


        if (mAnalytics != null) {
            mAnalytics.getAppInstanceId();
            // An event with a null type is never logged, even though it resolved to "track_event".
            if (resultSet.eventType != null) {
                if ("acquisition".equals(eventType)) {
                    // acq is the same Bundle object, so every acquisition-related event carries
                    // identical parameters.
                    Bundle acq = bundle;
                    mAnalytics.logEvent("acquisition", acq);
                    if (isPremiumAcquisition) {
                        mAnalytics.logEvent("acquisition_premium", acq);
                    }
                    for (String key : acquisitionGenders) {
                        // A gender value missing from afgenderMap adds a null key, and this check
                        // skips it.
                        if (key != null && !"acquisition".equals(key)) {
                            mAnalytics.logEvent(key, acq);
                        }
                    }

                } else {
                    mAnalytics.logEvent(eventType, bundle);
                }
            }
        }
    }
}
