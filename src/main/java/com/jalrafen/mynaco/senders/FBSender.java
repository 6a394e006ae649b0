/*
 * Turns an FBEventResultSet into an App Events log call. Every data entry is copied into a Bundle
 * as a string, and the content id of wishlist and cart events is wrapped in a JSON array. An
 * MRP_PRICE entry becomes the purchase amount in INR or the event's value to sum.
 */
package com.jalrafen.mynaco.senders;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.jalrafen.mynaco.builders.resultset.FBEventResultSet;
import com.jalrafen.mynaco.exceptions.MynacoException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;

public class FBSender {
    private static FBSender mFBSender = null;
    private Context context = null;

    public FBSender(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized, and the context given on the first call is kept for all later calls.
     */
    public static FBSender getInstance(Context context) {
        if (mFBSender == null) {
            mFBSender = new FBSender(context);
        }
        return mFBSender;
    }

    public final void sendEvent(FBEventResultSet fbEventResultSet) throws MynacoException {
        if (fbEventResultSet == null) {
            return;
        }

        if (TextUtils.isEmpty(fbEventResultSet.eventId)) {
            return;
        }
        Bundle bundle = new Bundle();
        String eventName = fbEventResultSet.eventId;
        for (Map.Entry<String, Object> entry : fbEventResultSet.mDataMap.entrySet()) {
            // Values are stored in their toString form, and null values as empty strings.
            bundle.putString(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : "");
        }
        // Wishlist and cart events send the content id as a JSON array
        if ("fb_mobile_add_to_wishlist".equalsIgnoreCase(eventName) || "fb_mobile_add_to_cart".equalsIgnoreCase(eventName)) {
            List<String> skuIDList = new ArrayList<String>();
            // For example a content id of 123 is sent as ["123"].
            skuIDList.add(bundle.getString("fb_content_id"));
            String jsonSkuList = new Gson().toJson(skuIDList);
            bundle.putString("fb_content_id", jsonSkuList);
        }
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        // Read from the map rather than the bundle, because the bundle holds only string copies;
        // the value must be a Double for the casts below.
        Object mrpPriceObj = fbEventResultSet.mDataMap.get("MRP_PRICE");
        if (mrpPriceObj != null) {
            // Removed so the price is not also sent as a plain string parameter.
            bundle.remove("MRP_PRICE");

            if (eventName.equalsIgnoreCase("fb_mobile_purchase")) {
                logger.logPurchase(BigDecimal.valueOf((Double) mrpPriceObj), Currency.getInstance("INR"), bundle);
            } else {
                logger.logEvent(eventName, (Double) mrpPriceObj, bundle);
            }
        } else {
            logger.logEvent(eventName, bundle);


        }

    }

}
