/*
 * Sends AppsFlyer in-app events for a product item. trackEvent tags each event with the current
 * user's id and INR currency, then maps the item's fields to AppsFlyer's af_ keys. trackAddToCart
 * chooses which add-to-cart event names to send from the item's content gender.
 */
package com.jalrafen.android.misc;

import com.appsflyer.AppsFlyerLib;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AppsflyerHelper {
    public static void trackEvent(String eventName, AppsflyerEventItem item) {
        AppsFlyerLib lib = AppsFlyerLib.getInstance();
        // uid is null when no user is loaded, and that null is set as the customer id.
        String uid = UserProfileManager.getInstance().getUser() != null ? UserProfileManager.getInstance().getUser().uidx : null;
        AppsFlyerLib.getInstance().setCurrencyCode("INR");
        AppsFlyerLib.getInstance().setCustomerUserId(uid);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_id", item.itemname);
        eventValue.put("af_quantity", item.quantity);
        eventValue.put("af_price", item.unitPrice);
        eventValue.put("af_revenue", item.revenue);
        eventValue.put("af_content_type", item.category);
        eventValue.put("af_content_sub", item.subCategory);
        eventValue.put("af_content_gender", item.contentGender);
        eventValue.put("af_content", item.brand);
        eventValue.put("af_product_info", item.product);
        lib.logEvent(MyntraApplication.getInstance().getApplicationContext(), eventName, eventValue);
    }
    public static void trackAddToCart(AppsflyerEventItem item){
        // An item with a null or empty content gender sends nothing.
        if(StringUtils.isEmpty(item.contentGender)) return;
        // The match ignores case. unisex fires both the men and women events, boys and girls share
        // the kids event, and any other value sends nothing.
        switch (item.contentGender.toLowerCase()){
            case "men":
                AppsflyerHelper.trackEvent("af_add_to_cart_men", item);
                break;
            case "women":
                AppsflyerHelper.trackEvent("af_add_to_cart_women", item);
                break;
            case "unisex":
                AppsflyerHelper.trackEvent("af_add_to_cart_men", item);
                AppsflyerHelper.trackEvent("af_add_to_cart_women", item);
                break;
            case "boys":
            case "girls":
                AppsflyerHelper.trackEvent("af_add_to_cart_kids", item);
                break;
        }
    }
}
