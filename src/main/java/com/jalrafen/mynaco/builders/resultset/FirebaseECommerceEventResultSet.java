/*
 * Ecommerce event data: on top of the inherited category, action, label and custom dimensions it
 * holds product, impression and promotion lists, the order, the checkout, a ProductAction, sign-in
 * details and an Activity. It defines no equality of its own, so it keeps the eventId-only equals
 * and hashCode of EventResultset.
 */
package com.jalrafen.mynaco.builders.resultset;

import android.app.Activity;

import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.jalrafen.mynaco.data.MynacoCheckout;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.mynaco.data.MynacoTransaction;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FirebaseECommerceEventResultSet extends FirebaseEventResultSet implements Serializable {

    public String productListName;
    public String impressionListName;
    public List<MynacoProduct> productList;
    public List<MynacoProduct> impressionList;
    public String promotionAction;
    public List<Promotion> promotionList;
    public MynacoTransaction order;
    public MynacoCheckout checkout;
    public ProductAction productAction;

    public Map<String, Object> payload;

    public String loginMethod;
    public String signUpMethod;
    public String refferal;
    public String gender;
    public Activity activity;
    public int type;

}
