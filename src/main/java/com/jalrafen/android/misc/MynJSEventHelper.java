/*
 * Turns JSON strings describing checkout events into analytics objects: a promise-date widget, an
 * ecommerce event with its products, transaction and checkout step, and a flat map of top-level
 * primitive values. applyEventMapping then reads such a map to fill the static category, action,
 * label and value fields. It picks them from the event name and lets explicit payload keys
 * override the choice. Those four fields are process-wide state rewritten in place, so callers
 * must read them right after applyEventMapping and before another call changes them.
 * parseLongValue is the numeric helper the mapping uses.
 */
package com.jalrafen.android.misc;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.jalrafen.mynaco.builders.MynacoEcommerceBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.DataSet;
import com.jalrafen.mynaco.builders.resultset.Entity;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoCheckout;
import com.jalrafen.mynaco.data.MynacoEcommerce;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.mynaco.data.MynacoSize;
import com.jalrafen.mynaco.data.MynacoTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * All members are static; the class keeps no per-instance state.
 */
public class MynJSEventHelper {

    /**
     * Written by applyEventMapping; a branch that sets neither action nor category leaves the
     * previous call's values in place, so an event with no matching name and no payload override
     * reports the last category and action seen.
     */
    public static String action;
    public static String category;
    /**
     * Reassigned on every applyEventMapping call, either from the payload's label or from the
     * mapped keys, which can give an empty string.
     */
    public static String label;
    /**
     * Only assigned by the branches that call parseLongValue, so other events leave it unchanged;
     * it becomes null when such a branch finds its key missing.
     */
    public static Long value;

    /**
     * Returns the value under key truncated toward zero to a long, or null when the key is absent.
     * The value's string form is parsed as a double first so decimal text works: "129.99" gives
     * 129 and "500" gives 500. A present value whose text is not numeric makes parseDouble throw
     * NumberFormatException to the caller.
     */
    public static Long parseLongValue(String key, HashMap jsonObject) {
        if (jsonObject.containsKey(key)) {
            return (long) Double.parseDouble(jsonObject.get(key).toString());
        } else {
            return null;
        }
    }

    /**
     * Builds the capture_promise_date widget for the checkout_address_load event from a JSON
     * object holding a products array and a root pincode. Each product with a sku becomes one
     * Entity carrying a payload of whichever of sku, style-id, promiseDate and pincode are
     * present. Malformed JSON is passed to L.logThrowable and the method returns null; valid JSON
     * without products still yields a widget with an empty entity list.
     */
    public static Widget buildPromiseDateWidget(String entityInfo) {
        try {
            JsonObject jsonObject = new JsonParser().parse(entityInfo).getAsJsonObject();
            ArrayList<Entity> entities = new ArrayList<>();
            if (jsonObject != null) {
                // Gson returns null here when the key is missing, which leaves the entity list
                // empty.
                JsonArray productsInfo = jsonObject.getAsJsonArray("products");
                if (productsInfo != null) {
                    for (JsonElement entry : productsInfo) {
                        // A fresh payload is made per product, so no two entities share one map.
                        HashMap entityPlayload = new HashMap<>();
                        JsonObject productInfo = entry.getAsJsonObject();
                        if (productInfo != null) {
                            JsonElement sku = productInfo.get("sku");
                            JsonElement styleId = productInfo.get("styleId");
                            JsonElement promiseDate = productInfo.get("promiseDate");
                            // pincode is read from the root object, not from the product
                            JsonElement pincode = jsonObject.get("pincode");

                            if (sku != null) {
                                entityPlayload.put("sku", sku.getAsString());
                            }

                            if (styleId != null) {
                                // The payload key is style-id even though the input key is
                                // styleId.
                                entityPlayload.put("style-id", styleId.getAsString());
                            }

                            if (promiseDate != null) {
                                entityPlayload.put("promiseDate", promiseDate.getAsString());
                            }

                            // The same root pincode is copied into each product's payload, so
                            // every entity from one call carries it.
                            if (pincode != null) {
                                entityPlayload.put("pincode", pincode.getAsString());
                            }

                            // Products without a sku are dropped even if they have a style id or
                            // promise date. Example: products
                            // [{"sku":"123","promiseDate":"d"},{"styleId":"9"}] with pincode
                            // "560001" give one entity, built from "123", whose payload holds sku,
                            // promiseDate and pincode.
                            if (sku != null) {
                                entities.add(new Entity(sku.getAsString(), "sku", "promise_date_for_product", entityPlayload));
                            }

                        }
                    }
                }

            }
            // The widget is built even when no entity was collected.
            DataSet dataSet = new DataSet();
            dataSet.entities = entities;
            MynacoWidgetBuilder widgetBuilder = new MynacoWidgetBuilder();
            widgetBuilder.setWidgetType("capture_promise_date");
            widgetBuilder.setEventName("checkout_address_load");
            widgetBuilder.setDataSet(dataSet);
            return widgetBuilder.build();
        } catch (JsonSyntaxException jsonSyntaxException) {
            L.logThrowable(jsonSyntaxException);
        }
        return null;
    }

    /**
     * Builds the ecommerce event from an entity JSON and the screen and event names. Top-level
     * keys are matched case-insensitively by lower-casing them, products are parsed into
     * MynacoProduct objects, and the two names choose the event type and checkout step. screenName
     * and eventName must be non-null. entityInfo may be null, in which case every amount stays 0.0
     * and the product list stays null.
     */
    public static MynacoEcommerce buildEcommerce(String screenName, String eventName, String entityInfo) {
        // These are the defaults when the JSON lacks the keys; they reach the event only through
        // the transaction on confirmation screens.
        double revenue = 0.0;
        double shipping = 0.0;
        double tax = 0.0;

        String checkoutStepStr = null;
        int checkoutStep = 0;
        String type = null;

        String storeFrontId = null;
        boolean firstOrder = false;
        // Stays null unless a products array is present; an empty array gives an empty list.
        ArrayList<MynacoProduct> mProductList = null;
        String id = null;
        if (entityInfo != null) {

            JsonObject jsonObj = new JsonParser().parse(entityInfo).getAsJsonObject();

            Iterator<Map.Entry<String, JsonElement>> iterator = jsonObj.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, JsonElement> entry = iterator.next();
                // Lower-casing lets keys such as "Revenue" or "STOREFRONT-ID" match the cases
                // below; keys not listed are ignored.
                final String key = entry.getKey().toLowerCase();
                final JsonElement valueJson = entry.getValue();
                switch (key) {
                    case "storefront-id":
                        storeFrontId = valueJson.getAsString();
                        break;
                    case "revenue":
                        // getAsDouble also accepts numeric strings such as "499.5"; a non-numeric
                        // value throws NumberFormatException.
                        revenue = valueJson.getAsDouble();
                        break;
                    case "id":
                        id = valueJson.getAsString();
                        break;
                    case "shipping":
                        shipping = valueJson.getAsDouble();
                        break;
                    case "tax":
                        tax = valueJson.getAsDouble();
                        break;
                    case "first-order":
                        firstOrder = valueJson.getAsBoolean();
                        break;
                    case "products":

                        // A products value that is not an array is ignored, and mProductList stays
                        // null.
                        if (valueJson.isJsonArray()) {
                            JsonArray ProductList = valueJson.getAsJsonArray();
                            mProductList = new ArrayList<>();
                            for (int i = 0; i < ProductList.size(); i++) {
                                JsonObject productObj = null;
                                // Entries that are not objects are skipped, so the list can be
                                // shorter than the array.
                                if (ProductList.get(i).isJsonObject()) {
                                    productObj = ProductList.get(i).getAsJsonObject();
                                }

                                if (productObj != null) {
                                    Iterator<Map.Entry<String, JsonElement>> itr2 = productObj.entrySet().iterator();
                                    // Product keys are compared ignoring case; keys not listed
                                    // leave their fields at the constructor's values.
                                    MynacoProduct myntraProducts = new MynacoProduct(MynacoProduct.ProductType.PRODUCT);
                                    while (itr2.hasNext()) {
                                        Map.Entry<String, JsonElement> subKayVal = itr2.next();

                                        if (subKayVal.getKey().equalsIgnoreCase("style-id")) {
                                            myntraProducts.id = subKayVal.getValue().getAsString();
                                        } else if (subKayVal.getKey().equalsIgnoreCase("style-name")) {
                                            myntraProducts.name = subKayVal.getValue().getAsString();
                                        } else if (subKayVal.getKey().equalsIgnoreCase("size-details")) {
                                            // size-details must be an object; its
                                            // availableQuantity, when present, is read as an int,
                                            // and otherwise the new MynacoSize keeps its default.
                                            JsonObject sizeObject = subKayVal.getValue().getAsJsonObject();
                                            MynacoSize size = new MynacoSize();
                                            if (sizeObject != null) {
                                                // Null when the key is absent, in which case the
                                                // quantity is not set.
                                                JsonPrimitive availQuantity = sizeObject.getAsJsonPrimitive("availableQuantity");
                                                if (availQuantity != null)
                                                    size.availableQuantity = availQuantity.getAsInt();
                                            }
                                            myntraProducts.size = size;
                                        } else if (subKayVal.getKey().equalsIgnoreCase("category")) {
                                            myntraProducts.category = subKayVal.getValue().getAsString();
                                        } else if (subKayVal.getKey().equalsIgnoreCase("brand")) {
                                            myntraProducts.brand = subKayVal.getValue().getAsString();
                                        } else if (subKayVal.getKey().equalsIgnoreCase("size")) {
                                            // The plain size key fills variant, while size-details
                                            // above fills the size object.
                                            myntraProducts.variant = subKayVal.getValue().getAsString();
                                        } else if (subKayVal.getKey().equalsIgnoreCase("price")) {
                                            myntraProducts.price = subKayVal.getValue().getAsDouble();
                                        } else if (subKayVal.getKey().equalsIgnoreCase("coupon")) {
                                            myntraProducts.couponCode = subKayVal.getValue().getAsString();
                                        } else if (subKayVal.getKey().equalsIgnoreCase("quantity")) {
                                            myntraProducts.quantity = subKayVal.getValue().getAsInt();
                                        } else if (subKayVal.getKey().equalsIgnoreCase("sku")) {
                                            myntraProducts.skuId = subKayVal.getValue().getAsString();
                                        } else if (subKayVal.getKey().equalsIgnoreCase("mrp")) {
                                            myntraProducts.mrp = subKayVal.getValue().getAsDouble();
                                        } else if (subKayVal.getKey().equalsIgnoreCase("gender")) {
                                            myntraProducts.gender = subKayVal.getValue().getAsString();
                                        }
                                    }
                                    mProductList.add(myntraProducts);
                                }
                            }
                        }
                        break;
                }
            }
        }

        // Branch order matters: the confirmation, payment and address screens are tested before
        // the generic ecommerce-screen-load case, which catches every other screen as step 1,
        // Cart-Load. Example: screen "Payment" with "ecommerce-screen-load" gives type checkout,
        // step 6 and "Payments-Load". "confirmation" gives type purchase with step 0 and a null
        // step name. An event matching no branch leaves type null and step 0.
        if (screenName.equalsIgnoreCase("confirmation") && eventName.equalsIgnoreCase("ecommerce-screen-load")) {
            type = "purchase";
        } else if (screenName.equalsIgnoreCase("payment") && eventName.equalsIgnoreCase("ecommerce-screen-load")) {
            checkoutStep = 6;
            checkoutStepStr = "Payments-Load";
            type = "checkout";
        } else if (screenName.equalsIgnoreCase("address") && eventName.equalsIgnoreCase("ecommerce-screen-load")) {
            checkoutStep = 5;
            checkoutStepStr = "Address-Load";
            type = "checkout";
        } else if (eventName.equalsIgnoreCase("ecommerce-screen-load")) {
            checkoutStep = 1;
            checkoutStepStr = "Cart-Load";
            type = "checkout";
        } else if (eventName.equalsIgnoreCase("ecommerce-cart-remove-item")) {
            type = "remove";
        } else if (eventName.equalsIgnoreCase("ecommerce-coupon-initialize")) {
            checkoutStep = 2;
            checkoutStepStr = "Coupon-Initialize";
            type = "checkout_option";
        } else if (eventName.equalsIgnoreCase("ecommerce-coupon-select")) {
            checkoutStep = 3;
            checkoutStepStr = "Coupon-Select";
            type = "checkout_option";
        } else if (eventName.equalsIgnoreCase("ecommerce-coupon-success")) {
            checkoutStep = 4;
            checkoutStepStr = "Coupon-Success";
            type = "checkout_option";
        }


        MynacoEcommerce mynacoEcommerce;
        // This test is a case-sensitive substring match. A screen named "order-confirmation" gets
        // the transaction and firstOrder but not the purchase type, which needs the name to equal
        // "confirmation" ignoring case.
        if (screenName.contains("confirmation")) {
            mynacoEcommerce = new MynacoEcommerceBuilder().ecommerceEvent;
            mynacoEcommerce.mProductList = mProductList;
            mynacoEcommerce.productListName = "";
            // The transaction takes the parsed id with revenue, tax and shipping, each 0.0 when
            // absent.
            mynacoEcommerce.transaction = new MynacoTransaction(id, revenue, tax, shipping);
            // Checkout is attached on both paths, so a purchase carries step 0 with a null step
            // name.
            mynacoEcommerce.checkout = new MynacoCheckout(checkoutStep, checkoutStepStr);
            mynacoEcommerce.storeFrontId = storeFrontId;
            mynacoEcommerce.type = type;
            mynacoEcommerce.firstOrder = firstOrder;
        } else {
            // Other screens get no transaction, and firstOrder is not copied even if the JSON had
            // first-order.
            mynacoEcommerce = new MynacoEcommerceBuilder().ecommerceEvent;
            mynacoEcommerce.mProductList = mProductList;
            mynacoEcommerce.productListName = "";
            mynacoEcommerce.checkout = new MynacoCheckout(checkoutStep, checkoutStepStr);
            mynacoEcommerce.storeFrontId = storeFrontId;
            mynacoEcommerce.type = type;
        }
        return mynacoEcommerce;
    }

    /**
     * Flattens a JSON object's top-level entries into a map. Strings, numbers and booleans keep
     * their Java values, while nested objects, arrays and JSON null are stored as null under their
     * key, so containsKey still reports them. A null input returns an empty map; text that is not
     * a JSON object makes Gson throw.
     */
    public static HashMap parseJsonToMap(String jsonString) {

        HashMap<String, Object> dataMap = new HashMap<>();
        if (jsonString == null) return dataMap;

        JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
        Iterator<Map.Entry<String, JsonElement>> iterator = jsonObject.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> next = iterator.next();

            final String property = next.getKey();
            final Object value;

            if (next.getValue().isJsonPrimitive()) {
                if (next.getValue().getAsJsonPrimitive().isString()) {
                    value = next.getValue().getAsString();
                } else if (next.getValue().getAsJsonPrimitive().isNumber()) {
                    // The Number's toString yields the numeric text, which parseLongValue later
                    // parses back; for example {"refund-amount":12.5} ends up as value 12.
                    value = next.getValue().getAsNumber();

                } else if (next.getValue().getAsJsonPrimitive().isBoolean()) {
                    value = next.getValue().getAsBoolean();
                } else {
                    value = null;
                }
            } else {
                value = null;
            }
            dataMap.put(property, value);
        }
        return dataMap;
    }

    /**
     * Sets category, action, value and label from an event name and its flattened payload.
     * Branches test event with a case-sensitive contains, in order, and the first match wins, so a
     * new name that contains an existing one as a substring must go above it. Afterwards,
     * non-empty category, action and label entries in obj replace the mapped ones. Without a
     * label, the values of the keys listed in mapping are joined with hyphens. event and obj must
     * be non-null.
     */
    public static void applyEventMapping(String event, HashMap obj) {

        // Payload keys whose values, in this order, make up the label when obj has no label of its
        // own.
        ArrayList<String> mapping = new ArrayList<>();


        if (event.contains("ecommerce-coupon-initialize")) {
            category = "Coupon";
            action = "Initialize";
        } else if (event.contains("ecommerce-coupon-success")) {
            category = "Coupon";
            action = "Select";
            mapping.add("coupon-code");
        } else if (event.contains("ecommerce-coupon-select")) {
            // This branch sets no category or action, so they keep earlier values unless obj
            // supplies them.
            mapping.add("coupon-code");
            value = parseLongValue("coupon-benefit", obj);
        } else if (event.contains("coupon-failure")) {
            category = "Coupon";
            action = "Failure";
            mapping.add("coupon-benefit");
        } else if (event.contains("out-of-stock-alert")) {
            category = "Checkout";
            action = "Out of Stock Alert";
        } else if (event.contains("captcha-reload")) {
            category = "Checkout";
            action = "Captcha reload";
        } else if (event.contains("giftwrap-initialize")) {
            category = "Checkout";
            action = "Gift Wrap Initialize";
        } else if (event.contains("giftwrap-success")) {
            category = "Checkout";
            action = "Gift Wrap Success";
            mapping.add("recipient");
            mapping.add("message");
            mapping.add("sender");
        } else if (event.contains("giftwrap-failure")) {
            category = "Checkout";
            action = "Gift Wrap Cancel";
        } else if (event.contains("giftwrap-edit")) {
            category = "Checkout";
            action = "Gift Wrap Edit Message";
        } else if (event.contains("giftwrap-delete")) {
            category = "Checkout";
            action = "Gift Wrap Delete";
        } else if (event.contains("creditcard-submit")) {
            category = "Checkout";
            action = "Add Credit Card Redirect";
        } else if (event.contains("ccavenue-select")) {
            category = "Checkout";
            action = "CC Avenue Initialize";
        } else if (event.contains("creditcard-new-select")) {
            category = "Checkout";
            action = "Add Credit Card Initialize";
        } else if (event.contains("debitcard-submit")) {
            category = "Checkout";
            action = "Add Debit Card Redirect";
        } else if (event.contains("debitcard-new-select")) {
            category = "Checkout";
            action = "Add Debit Card Initialize";
        } else if (event.contains("cod-success")) {
            category = "Checkout";
            action = "COD Success";
        } else if (event.contains("address-select")) {
            category = "Checkout";
            action = "Address Select";
        } else if (event.contains("address-delete")) {
            category = "Checkout";
            action = "Address Delete";
        } else if (event.contains("addaddress-initialize")) {
            category = "Checkout";
            action = "Address Add Initialize";
        } else if (event.contains("editaddress-initialize")) {
            category = "Checkout";
            action = "Address Edit Initialize";
        } else if (event.contains("addaddress-failure")) {
            category = "Checkout";
            action = "Address Add failure";
        } else if (event.contains("addaddress-success")) {
            category = "Checkout";
            action = "Address Add Success";
        } else if (event.contains("editaddress-success")) {
            category = "Checkout";
            action = "Address Edit Success";
        } else if (event.contains("editaddress-failure")) {
            category = "Checkout";
            action = "Address Edit failure";
        } else if (event.contains("editaddress-cancel")) {
            category = "Checkout";
            action = "Address Edit Cancel";
        } else if (event.contains("addaddress-cancel")) {
            category = "Checkout";
            action = "Address Add Cancel";
        } else if (event.contains("ecommerce-cart-remove-item")) {
            category = "Cart";
            action = "Remove";
        } else if (event.contains("card-save-optedin")) {
            category = "Checkout";
            action = "Card Save Opted-In";
        } else if (event.contains("card-save-optedout")) {
            category = "Checkout";
            action = "Card Save Opted-Out";
        } else if (event.contains("saved-card-selected")) {
            category = "Checkout";
            action = "Saved card selected";
        } else if (event.contains("price-change-alert")) {
            category = "Checkout";
            action = "Price Change Alert";
        } else if (event.contains("return-initiated")) {
            category = "Profile";
            action = "Return Initiated";
        } else if (event.contains("exchange-initiated")) {
            category = "Profile";
            action = "Exchange Initiated";
        } else if (event.contains("paymentmethod-select")) {
            category = "Checkout";
            action = "Select Payment Method";
            mapping.add("paymentmethod");
        } else if (event.contains("netbanking-select")) {
            category = "Checkout";
            action = "Netbanking Initiate";
            mapping.add("bankName");
        } else if (event.contains("netbanking-submit")) {
            category = "Checkout";
            action = "Netbanking Redirect";
            mapping.add("bankName");
        } else if (event.contains("giftcard-success")) {
            category = "Checkout";
            action = "Gift Card Success";
            value = parseLongValue("giftcard-amount", obj);
        } else if (event.contains("giftcard-failure")) {
            category = "Checkout";
            action = "Gift Card Failure";
            mapping.add("error");
        } else if (event.contains("cod-failure")) {
            category = "Checkout";
            action = "COD Failure";
            mapping.add("error");
        } else if (event.contains("payment-failure")) {
            category = "Checkout";
            action = "Payment Failure";
            mapping.add("errorCode");
            mapping.add("errorMessage");
        } else if (event.contains("add-to-cart-wishlist")) {
            category = "Shopping";
            action = "AddToCart";
            mapping.add("style-id");
            mapping.add("sku-id");
            mapping.add("size");
            // Example: style-id "9", sku-id "123", size "M" and price-items-added 1299.0 give
            // label "9-123-M" and value 1299.
            value = parseLongValue("price-items-added", obj);
        } else if (event.contains("return-product-selected")) {
            category = "Profile";
            action = "Return Product Selected";
            mapping.add("style-id");
        } else if (event.contains("return-submitted")) {
            category = "Profile";
            action = "Return Submitted";
            mapping.add("return-reason");
            mapping.add("return-mode");
            mapping.add("amount-refund-mode");
            value = parseLongValue("refund-amount", obj);
        } else if (event.contains("exchange-product-selected")) {
            category = "Profile";
            action = "Exchange Product Selected";
            mapping.add("style-id");
        } else if (event.contains("exchange-submitted")) {
            category = "Profile";
            action = "Exchange Submitted";
            mapping.add("exchange-reason");
            mapping.add("new-size");
            mapping.add("old-size");
            value = parseLongValue("exchange-amount", obj);
        } else if (event.contains("exchange-address-size")) {
            category = "Profile";
            action = "Exchange Address Size";
            mapping.add("exchange-reason");
            mapping.add("new-size");
        } else if (event.contains("cancel-initiated")) {
            category = "Profile";
            action = "Cancel Initiated";
            mapping.add("cancel-reason");
        } else if (event.contains("cancel-success")) {
            category = "Profile";
            action = "Cancel Success";
            mapping.add("cancel-reason");
        } else if (event.contains("track-order")) {
            category = "Profile";
            action = "TrackOrder";
        } else if (event.contains("edit-item-quantity-change")) {
            category = "Checkout";
            action = "Edit item quantity change";
        } else if (event.contains("edit-item-quantity-change")) {
            category = "Checkout";
            action = "Edit item size change";
        } else if (event.contains("edit-item-initialize")) {
            category = "Checkout";
            action = "Edit item Initialize";
        } else if (event.contains("edit-item-success")) {
            category = "Checkout";
            action = "Edit item success";
        } else if (event.contains("proceed-payment-visible")) {
            category = "Checkout";
            action = "Scroll down to proceed to payment";
        } else if (event.contains("change-address-click")) {
            category = "Checkout";
            action = "Change address";
        } else if (event.contains("price-details-closed")) {
            category = "Checkout";
            action = "Cart price detail closed";
        } else if (event.contains("price-details-expanded")) {
            category = "Checkout";
            action = "Cart price detail expanded";
        } else if (event.contains("show-vathint-click")) {
            category = "Checkout";
            action = "Show Vat Hint Click";
        } else if (event.contains("item-list-selected")) {
            category = "Checkout";
            action = "Item selected";
        } else if (event.contains("item-fullview-selected")) {
            category = "Checkout";
            action = "Item full view checked";
        } else if (event.contains("change-payment-option")) {
            category = "Checkout";
            action = "Change payment option";
        } else if (event.contains("saved-card-submit")) {
            category = "Checkout";
            action = "Saved Card Redirect";
        } else if (event.contains("widgetLoad")) {
            // Matching is case-sensitive, so the event name must contain widgetLoad with exactly
            // this capitalisation.
            category = "Checkout";
            action = "Delivery Date Promise";
        }

        // explicit values in the payload override the mapped ones
        if (!TextUtils.isEmpty(obj.containsKey("category") ? obj.get("category").toString() : "")) {
            // A payload category that is absent or has empty text keeps the mapped category.
            category = obj.containsKey("category") ? obj.get("category").toString() : "";
        }
        if (!TextUtils.isEmpty(obj.containsKey("action") ? obj.get("action").toString() : "")) {
            // The same rule holds for action: an absent or empty entry keeps the mapped action.
            action = obj.containsKey("action") ? obj.get("action").toString() : "";
        }

        if (!TextUtils.isEmpty(obj.containsKey("label") ? obj.get("label").toString() : "")) {
            // A payload label wins outright. Otherwise the label is rebuilt from mapping, so it is
            // replaced on every call and becomes empty when mapping is empty.
            label = obj.containsKey("label") ? obj.get("label").toString() : "";
        } else {
            StringBuilder labelBuilder = new StringBuilder();
            for (int i = 0; i < mapping.size(); i++) {

                // Keys absent from obj or stored as null contribute nothing. Each contributed
                // value is followed by a hyphen unless it sits at the last mapping position.
                // Example: giftwrap-success with recipient "A", message "Hi" and sender "B" gives
                // "A-Hi-B".
                if (obj.containsKey(mapping.get(i)) && obj.get(mapping.get(i)) != null) {
                    labelBuilder.append(obj.get(mapping.get(i)).toString());
                    if (i != mapping.size() - 1) {
                        labelBuilder.append("-");
                    }
                }
            }
            label = labelBuilder.toString();
        }
    }
}
