/*
 * Reads the "wishlists" array and turns each entry into a WishlistItem with its ID, name, default
 * flag, style count and set of style IDs. All of those keys are required; a missing one makes get
 * return null and the following call throw. The items are wrapped in one WishListSummary, in array
 * order.
 */
package com.jalrafen.retail.sdk.model.deserializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jalrafen.retail.sdk.model.WishListSummary;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WishlistSummaryDeserializer implements JsonDeserializer<Object> {
    @Override
    public final Object deserialize(JsonElement json, Type type,
                              JsonDeserializationContext context)
            throws JsonParseException {

        JsonArray wishlistsJsonArray = json.getAsJsonObject().getAsJsonArray("wishlists");
        ArrayList<WishListSummary.WishlistItem> wishlistItems = new ArrayList<>();
        for (JsonElement wishlist : wishlistsJsonArray) {

            JsonObject wishlistJsonObject = wishlist.getAsJsonObject();
            String wishListId = wishlistJsonObject.get("wishlistId").getAsString();
            String wishListName = wishlistJsonObject.get("wishlistName").getAsString();
            boolean isDefault = wishlistJsonObject.get("default").getAsBoolean();
            // styleCount is taken as sent, not counted from the styles array.
            int styleCount = wishlistJsonObject.get("styleCount").getAsInt();
            // A HashSet drops duplicate style IDs and does not keep their order; e.g.
            // ["1","1","2"] becomes a set of size 2 while styleCount keeps its sent value.
            HashSet<String> styles = new HashSet<>();
            JsonArray stylesJsonArray = wishlistJsonObject.get("styles").getAsJsonArray();
            for (JsonElement style : stylesJsonArray) {
                styles.add(style.getAsString());
            }


            WishListSummary.WishlistItem wishListItem =  new  WishListSummary.WishlistItem(wishListId, wishListName, isDefault, styleCount, styles);
            wishlistItems.add(wishListItem);
        }
        // An empty "wishlists" array gives a summary with an empty item list.
        return new  WishListSummary(wishlistItems);
    }
}
